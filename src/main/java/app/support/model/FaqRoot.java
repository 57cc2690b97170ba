package app.support.model;

import faq.FaqItem;

import java.util.ArrayList;
import java.util.Date;

/** The FAQ document: its update date, version, location, the support phone number and notice, and the entries. */
public final class FaqRoot {

    public final Date date;
    public final String version;
    public final String location;
    public final String phone;
    public final String notice;
    public final ArrayList<FaqItem> items;

    public FaqRoot(Date date, String version, String location, String phone, String notice, ArrayList<FaqItem> items) {
        this.date = date;
        this.version = version;
        this.location = location;
        this.phone = phone;
        this.notice = notice;
        this.items = items;
    }
}
