package model;

/**
 * The Play services availability GmsAvailabilityChecker reports: the raw status code
 * (ConnectionResult.SUCCESS, 0, when available).
 */
public class GmsStatusResult {
    public int resultCode;
}
