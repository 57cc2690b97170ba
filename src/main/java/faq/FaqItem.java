package faq;

import app.support.model.FaqLink;

import java.util.ArrayList;
import java.util.Date;

/**
 * One FAQ entry as the FAQ JSON gives it (department, language, type, idx as position, title, content,
 * date, links) and its list view type: 1 for an entry, 0 for the list's header placeholder.
 */
public final class FaqItem {

    public String department;
    public String lang;
    public String type;
    public Integer position;
    public String title;
    public String content;
    public Date date;
    public int viewType;
    public ArrayList<FaqLink> hyperLinks;
    public ArrayList<FaqLink> imgLinks;

    public FaqItem(String department, String lang, String type, Integer position, String title, String content,
                   Date date, int viewType, ArrayList<FaqLink> hyperLinks, ArrayList<FaqLink> imgLinks) {
        this.department = department;
        this.lang = lang;
        this.type = type;
        this.position = position;
        this.title = title;
        this.content = content;
        this.date = date;
        this.viewType = viewType;
        this.hyperLinks = hyperLinks;
        this.imgLinks = imgLinks;
    }
}
