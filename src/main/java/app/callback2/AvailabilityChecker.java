package app.callback2;

/**
 * The Google Play services check as ManagerRegistry.getGmsChecker hands it out (app/gms/GmsAvailabilityChecker);
 * callers cast it back to run the check.
 */
public interface AvailabilityChecker {
}
