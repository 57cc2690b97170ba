/*
 * Runs one of three jobs picked by mode, reading its inputs from five untyped slots. Mode 0 shows
 * a WebView error message and mode 1 a no-connection message; both reveal the error view and post
 * a LayoutTransitionTask on the root layout. Any other mode parses FAQ JSON into a FaqRoot, keeps
 * only visible items that pass the language, department and search filters, optionally sorts them,
 * and reports the result or the failure to the callback cast to SupportViewController. The slot
 * casts happen before each try block, so a caller passing the wrong types gets a
 * ClassCastException out of run().
 */
package app.support;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.emm.client.lite.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.StringUtils;
import app.support.model.FaqLink;
import faq.FaqItem;
import app.support.model.FaqRoot;
import sort.sentinel.FaqCallback;
import sort.sentinel.ItemOrderComparator;
import sort.sentinel.ProtocolCodes;

public final class FaqLoadTask implements Runnable {

    /**
     * 0 selects the WebView error display, 1 the no-connection display, and every other value the
     * JSON parse.
     */
    public final int mode;

    /**
     * Meaning depends on mode: modes 0 and 1 take a TextView, an Exception (mode 0) or
     * SupportViewController (mode 1), then three ConstraintLayouts; the parse mode takes the JSON
     * object, callback, search text, language filter and department filter in that order.
     */
    public final Object primary, secondary,
            tertiary, quaternary, quinary;

    public FaqLoadTask(Object primary, Object secondary, Object tertiary,
                       Object quaternary, Object quinary, int mode) {

        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
        this.quinary = quinary;

    }

    @Override
    public void run() {
        switch (mode) {

            case 0: {
                final TextView textView = (TextView)primary;
                final Exception e = (Exception)secondary;
                // The error view must be a ConstraintLayout for this cast to pass, even though
                // only View methods are used on it.
                final View errorView = (ConstraintLayout)tertiary;
                final ConstraintLayout root = (ConstraintLayout)quaternary;
                final ConstraintLayout webLayout = (ConstraintLayout)quinary;
                try {
                    // String concatenation turns a null exception message into the text "null"
                    // rather than failing.
                    textView.setText("WebView error occur.\n" + e.getMessage());
                    errorView.setVisibility(View.VISIBLE);
                    // Posting to the root's queue makes the transition run after this task
                    // returns; this branch passes code 5 where the no-connection branch passes 3.
                    root.post(new LayoutTransitionTask(root, webLayout, 5));
                }
                catch (Exception ignore) {
                    // WebView 에러 발생시 에러창 표시 실패.
                    ignore.getStackTrace();
                    Log.e("SupportView", "WebView error:" + ignore.getMessage());
                }
                break;
            }

            case 1: {
                final TextView textView = (TextView)primary;
                final SupportViewController supportView = (SupportViewController)secondary;
                final View errorView = (ConstraintLayout)tertiary;
                final ConstraintLayout root2 = (ConstraintLayout)quaternary;
                final ConstraintLayout webLayout = (ConstraintLayout)quinary;
                try {
                    // The message comes from the host activity's resources, so the host must
                    // already hold its activity when this runs.
                    textView.setText(supportView.activity.getResources().getString(R.string.no_conn));
                    errorView.setVisibility(View.VISIBLE);
                    root2.post(new LayoutTransitionTask(root2, webLayout, 3));
                }
                catch (Exception ignore) {
                    // No network connection 하고 에러창 표시 실패.
                    ignore.getStackTrace();
                    Log.e("SupportView", "No connection e:" + ignore.getMessage());
                }
                break;
            }

            default: {
                JSONObject json = (JSONObject)primary; // Json 데이터
                FaqCallback callback = (FaqCallback)secondary; // 콜백.
                String searchString = (String)tertiary; // 검색 문자열
                String langString = (String)quaternary; // 언어 필터 문자열
                String deptString = (String)quinary; // 부서명 필터 문자열
                // A null JSON object skips parsing entirely and ends at the "no_data" report with
                // CODE_BASE below.
                if (json != null) {
                    try {
                        // json 파싱
                        JSONObject faqRoot = json.getJSONObject("faq_root");
                        // getString throws when a key is missing, which jumps to the catch and
                        // reports onParseError with CODE_NEXT; version, visible, phone_number,
                        // location and sort_by_idx are required this way, while date and
                        // phone_number_desc are optional.
                        String version = faqRoot.getString("version");
                        String dateString = null, location = null;
                        Date date = null;
                        // dateString = null이면 date는 null
                        try {
                            dateString = faqRoot.getString("date");
                        }
                        catch (Exception ignore) {
                        }
                        String visibleString = faqRoot.getString("visible");
                        String no = faqRoot.getString("phone_number");
                        String noDesc = "";
                        try {
                            noDesc = faqRoot.getString("phone_number_desc");
                        }
                        catch (Exception ignore) {
                            // No phone_number_desc
                            ignore.getStackTrace();
                        }
                        location = faqRoot.getString("location");
                        String sortBy = faqRoot.getString("sort_by_idx");
                        // Dates must use this 24-hour pattern; a root date that is present but
                        // does not parse throws ParseException and fails the whole parse.
                        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        // 업데이트 날짜 변환
                        if(dateString != null) {
                            date = dateFmt.parse(dateString);
                        }
                        ArrayList<FaqItem> dataArray = new ArrayList<>();
                        // Index 0 holds a placeholder item built from nulls with flag 0, while
                        // real items get flag 1; it stays first in every outcome, including when
                        // no item passes the filters.
                        dataArray.add(new FaqItem(null, null, null, null, null, null, null, 0, null, null));
                        FaqRoot faqUpdate = new FaqRoot(date, version, location, no, noDesc, dataArray);

                        Log.d("SupportView", "versionString:" + version + ", " +
                                "dateString:" + dateString + ", " +
                                "locationString:" + location);

                        // When the root's visible flag is not "y" in any case, no items are read
                        // and only the placeholder is reported.
                        if (visibleString.toLowerCase(Locale.ENGLISH).equals("y")) {
                            JSONArray jsonArray = faqRoot.getJSONArray("data");
                            // Get each json for each faq item
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each item needs its own "y" visible flag; others are skipped
                                // before any further key is read.
                                String visibleItemString = jsonArray.getJSONObject(i).getString("visible");
                                if (visibleItemString.toLowerCase(Locale.ENGLISH).equals("y")) {
                                    // 필터문자열과 매칭안되는 언어코드 포함 아이템을 제외한다.
                                    boolean langCodeMatched = true;
                                    String strItemLanguage = jsonArray.getJSONObject(i).getString("lang");
                                    // An item is dropped only when both the filter and the item
                                    // language are non-blank, neither is "all", and they differ
                                    // ignoring case; for example filter "ko" drops an item with
                                    // "EN", while filter "ALL" or a blank item language keeps it.
                                    if (langString != null && !StringUtils.isBlank(langString) && strItemLanguage != null && !StringUtils.isBlank(strItemLanguage)) {
                                        if (!langString.toLowerCase(Locale.ENGLISH).equals("all") &&
                                                !strItemLanguage.toLowerCase(Locale.ENGLISH).equals("all") &&
                                                !langString.toLowerCase(Locale.ENGLISH).equals(strItemLanguage.toLowerCase(Locale.ENGLISH))) {
                                            langCodeMatched = false;
                                        }
                                    }
                                    if (!langCodeMatched) {
                                        continue;
                                    }
                                    // 필터문자열과 매칭안되는 부서명 포함 아이템을 제외한다.
                                    boolean deptNameMatched = true;
                                    String strItemDepartment = jsonArray.getJSONObject(i).getString("dept");
                                    // Same rule as the language check: filter "sales" drops an
                                    // item with dept "HR" but keeps one with dept "all" or a blank
                                    // dept.
                                    if (deptString != null && !StringUtils.isBlank(deptString) && strItemDepartment != null && !StringUtils.isBlank(strItemDepartment)) {
                                        if (!deptString.toLowerCase(Locale.ENGLISH).equals("all") &&
                                                !strItemDepartment.toLowerCase(Locale.ENGLISH).equals("all") &&
                                                !deptString.toLowerCase(Locale.ENGLISH).equals(strItemDepartment.toLowerCase(Locale.ENGLISH))) {
                                            deptNameMatched = false;
                                        }
                                    }
                                    if (!deptNameMatched) {
                                        continue;
                                    }
                                    String type = jsonArray.getJSONObject(i).getString("type");

                                    String strIdx = jsonArray.getJSONObject(i).getString("idx"); // 아이템 번호
                                    String title = jsonArray.getJSONObject(i).getString("title"); // 아이템 제목
                                    String content = jsonArray.getJSONObject(i).getString("content"); // 콘텐트
                                    // A null search string disables search filtering; a non-null
                                    // one is trimmed and lowercased, and if trimming throws the
                                    // search text falls back to "" so nothing is excluded.
                                    String tempSearch = searchString;
                                    if (tempSearch != null) {
                                        tempSearch = "";
                                        try {
                                            tempSearch = StringUtils.trim(searchString).toString();
                                            tempSearch = tempSearch.toLowerCase(Locale.ENGLISH);
                                        }
                                        catch (Exception ignore) {
                                            // no string to trim
                                            ignore.getStackTrace();
                                        }
                                        // 검색 문자열을 포함하지 않는 아이템을 제외
                                        if (!tempSearch.equals("") &&
                                                !(StringUtils.contains(title.toLowerCase(Locale.ENGLISH), tempSearch) ||
                                                        StringUtils.contains(content.toLowerCase(Locale.ENGLISH), tempSearch))
                                        ) {
                                            // An item survives when its lowercased title or
                                            // lowercased content contains the lowercased search
                                            // text; an empty search text keeps every item.
                                            continue;
                                        }
                                    }
                                    // The item date is required and must parse with the same
                                    // pattern; unlike the root date, a missing or malformed value
                                    // fails the whole parse.
                                    String strItemUpdatedDate = jsonArray.getJSONObject(i).getString("date"); // 아이템 업데이트 날짜
                                    SimpleDateFormat itemFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()); // 아이템 업데이트 날짜 포맷

                                    Date itemNextDate = itemFmt.parse(strItemUpdatedDate); // 업데이트 날짜 변환
                                    // 하이퍼링크와 이미지링크 정보 저장
                                    JSONArray hyperLinkArray = null;
                                    // A missing hyper_link array leaves an empty list, but each
                                    // entry that is present must have title, link, desc and type
                                    // or the whole parse fails.
                                    try {
                                        hyperLinkArray = jsonArray.getJSONObject(i).getJSONArray("hyper_link");
                                    }
                                    catch (Exception ignore) {
                                        // no hyperlink array in json
                                        ignore.getStackTrace();
                                    }
                                    ArrayList<FaqLink> hyperLinks = new ArrayList<>();
                                    if (hyperLinkArray != null) {
                                        for (int h = 0; h < hyperLinkArray.length(); h++) {
                                            String hTitle = hyperLinkArray.getJSONObject(h).getString("title");
                                            String hLink = hyperLinkArray.getJSONObject(h).getString("link");
                                            String hDesc = hyperLinkArray.getJSONObject(h).getString("desc");
                                            String hType = hyperLinkArray.getJSONObject(h).getString("type");
                                            hyperLinks.add(new FaqLink(hTitle, hLink, hDesc, hType));
                                        }
                                    }
                                    JSONArray imgLinkArray = null;
                                    // img_link follows the same rules as hyper_link: optional as a
                                    // whole, strict per entry.
                                    try {
                                        imgLinkArray = jsonArray.getJSONObject(i).getJSONArray("img_link");
                                    }
                                    catch (Exception ignore) {
                                        // no imglink array exists
                                        ignore.getStackTrace();
                                    }
                                    ArrayList<FaqLink> imgLinks = new ArrayList<>();
                                    if (imgLinkArray != null) {
                                        for (int h = 0; h < imgLinkArray.length(); h++) {
                                            String iTitle = imgLinkArray.getJSONObject(h).getString("title");
                                            String iLink = imgLinkArray.getJSONObject(h).getString("link");
                                            String iDesc = imgLinkArray.getJSONObject(h).getString("desc");
                                            String iType = imgLinkArray.getJSONObject(h).getString("type");
                                            imgLinks.add(new FaqLink(iTitle, iLink, iDesc, iType));
                                        }
                                    }
                                    // idx must be a decimal integer; text such as "3a" throws
                                    // NumberFormatException, which the catch also reports as a
                                    // parse error.
                                    Integer nIdx = Integer.parseInt(strIdx);
                                    // 파싱한 내용을 FaqItem 에 순차적으로 저장
                                    dataArray.add(new FaqItem(
                                            strItemDepartment, strItemLanguage, type, nIdx, title, content,
                                            itemNextDate, 1, hyperLinks, imgLinks
                                    ));
                                }
                            }
                            // The size check always passes because of the placeholder; a
                            // sort_by_idx containing "asc" sorts with comparator mode 0, one
                            // containing "desc" with mode 1, and any other value keeps the JSON
                            // order.
                            if (dataArray.size() > 0 && StringUtils.contains(sortBy.toLowerCase(Locale.ENGLISH), "asc")) {
                                // 맨위에 넣은 0번 빈껍데기 아이템 제거
                                dataArray.remove(0);
                                // The placeholder is taken out first so its null fields never
                                // reach the comparator, then put back at index 0.
                                Collections.sort(dataArray, new ItemOrderComparator(0));
                                dataArray.add(0, new FaqItem(null, null, null, null, null, null, null, 0, null, null));
                            }
                            else if (dataArray.size() > 0 && StringUtils.contains(sortBy.toLowerCase(Locale.ENGLISH), "desc")) {
                                // 맨위에 넣은 0번 빈껍데기 아이템 제거
                                dataArray.remove(0);
                                Collections.sort(dataArray, new ItemOrderComparator(1));
                                dataArray.add(0, new FaqItem(null, null, null, null, null, null, null, 0, null, null));
                            }
                        }
                        // The untrimmed search string is passed on as given; a null callback drops
                        // the result without any report.
                        if (callback != null) {
                            ((SupportViewController) callback).onJsonParsed(faqUpdate, searchString);
                        }
                        // Returning here keeps a successful parse from falling through to the
                        // "no_data" report.
                        return;
                    }
                    catch (Exception e) {
                        // If parsing throws, onParseError is called once with the exception
                        // message and the task returns.
                        e.getStackTrace();
                        if (callback != null) {
                            ((SupportViewController) callback).onParseError(e.getMessage(), ProtocolCodes.CODE_NEXT);
                        }
                        return;
                    }
                }
                // Reached only when json is null.
                if (callback != null) {
                    ((SupportViewController) callback).onParseError("no_data", ProtocolCodes.CODE_BASE);
                }
                break;
            }
        }
    }
}
