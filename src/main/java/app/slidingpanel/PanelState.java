package app.slidingpanel;

/**
 * - EXPANDED : 패널 펼쳐진 상태
 * - COLLAPSED : 패널 접혀있는 상태
 * - HIDDEN : 패널 숨겨진 상태
 * - DRAGGING : 사용자 이벤트로 움직이는 상태
 */
public enum PanelState {
    /**
     * settlePanel applies only EXPANDED, COLLAPSED or HIDDEN.
     */
    EXPANDED, COLLAPSED, HIDDEN, DRAGGING
}
