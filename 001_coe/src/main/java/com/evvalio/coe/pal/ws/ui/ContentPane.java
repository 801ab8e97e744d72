/*
 * Builds HTML fragments for card-style list items: workspace cards, user cards and rows of action
 * buttons. Card markup is assembled as a string holding $key$ placeholders, and each placeholder
 * is then filled by a literal String.replace. The button builders return a div of clickable spans,
 * the kind of markup the $btnGroup$ placeholder takes. The seven-argument getPane reuses a static
 * template that the no-argument getPane fills once; every other builder assembles its markup fresh
 * on each call.
 */
package com.evvalio.coe.pal.ws.ui;

import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.team.user.model.CoeUserModel;
import com.evvalio.i18n.I18nRes;

public class ContentPane {
    /**
     * Cached markup shared by every call to the seven-argument getPane; it stays empty until the
     * first such call builds it through getPane().
     */
    private static String template = "";

    /**
     * 模板
     */
    public static void getPane() {
        // Stores the result in template instead of returning it. The $name$ placeholder appears
        // twice, once in the title's qtip and once in its text.
        StringBuffer pane = new StringBuffer();
        pane.append("<li $attr$ >");
        pane.append("\t<span class=\"entity\">");
        pane.append("\t$rightTopContainer$");
        pane.append("\t<div awsui-qtip='$divTitle$'   style='min-width:158px;'> ");
        pane.append("\t\t<img  src='$imgUrl$' style='height:120px'/>");
        pane.append("\t</div>");
        pane.append("\t<ul class=\"affiliate\">");
        pane.append("\t\t<li class=\"title\" style=\"text-overflow: ellipsis; white-space: nowrap; overflow: hidden;\" awsui-qtip=\"$name$\">$name$</li>");
        pane.append("\t\t<li class=\"attr\">");
        pane.append("\t\t\t<span>$desc$</span>");
        pane.append("\t\t</li>");
        pane.append("\t\t<li class=\"icons\">");
        pane.append("\t\t\t$btnGroup$");
        pane.append("       </li>");
        pane.append("   </ul>");
        pane.append("   </span>");
        pane.append("</li>");
        template = pane.toString();
    }

    public static String getPane(String rightTopContainer, String divTitle, String customAttr, String imgUrl, String name, String desc, String btnGroup) {
        // An empty cache triggers one build, and later calls reuse it.
        if (template.length() == 0) {
            getPane();
        }
        // Strings are immutable, so replacing into this local copy leaves the cached template
        // intact for the next call.
        String pane = template;
        // The order of replacements matters: a value inserted early is scanned by the later
        // replacements, so a divTitle of "see $desc$" ends up with the desc text inside it. A null
        // value throws NullPointerException.
        pane = replace(pane, "$rightTopContainer$", rightTopContainer);
        pane = replace(pane, "$divTitle$", divTitle);
        pane = replace(pane, "$attr$", customAttr);
        pane = replace(pane, "$imgUrl$", imgUrl);
        pane = replace(pane, "$name$", name);
        pane = replace(pane, "$desc$", desc);
        pane = replace(pane, "$btnGroup$", btnGroup);
        return pane;
    }

    /**
     * Builds its own markup on each call and never touches the cached template. It differs only in
     * that the title's qtip shows $warning$ instead of the name. Warning is replaced last, so no
     * other value gets substituted into it.
     */
    public static String getPane(String rightTopContainer, String divTitle, String customAttr, String imgUrl, String name, String desc, String btnGroup, String warning) {
        StringBuffer pane = new StringBuffer();
        pane.append("<li $attr$ >");
        pane.append("\t<span class=\"entity\">");
        pane.append("\t$rightTopContainer$");
        pane.append("\t<div awsui-qtip='$divTitle$'   style='min-width:158px;'> ");
        pane.append("\t\t<img  src='$imgUrl$' style='height:120px'/>");
        pane.append("\t</div>");
        pane.append("\t<ul class=\"affiliate\">");
        pane.append("\t\t<li class=\"title\" style=\"text-overflow: ellipsis; white-space: nowrap; overflow: hidden;\" awsui-qtip=\"$warning$\">$name$</li>");
        pane.append("\t\t<li class=\"attr\">");
        pane.append("\t\t\t<span>$desc$</span>");
        pane.append("\t\t</li>");
        pane.append("\t\t<li class=\"icons\">");
        pane.append("\t\t\t$btnGroup$");
        pane.append("       </li>");
        pane.append("   </ul>");
        pane.append("   </span>");
        pane.append("</li>");
        String pane1 = pane.toString();
        pane1 = replace(pane1, "$rightTopContainer$", rightTopContainer);
        pane1 = replace(pane1, "$divTitle$", divTitle);
        pane1 = replace(pane1, "$attr$", customAttr);
        pane1 = replace(pane1, "$imgUrl$", imgUrl);
        pane1 = replace(pane1, "$name$", name);
        pane1 = replace(pane1, "$desc$", desc);
        pane1 = replace(pane1, "$btnGroup$", btnGroup);
        pane1 = replace(pane1, "$warning$", warning);
        return pane1;
    }

    /**
     * String.replace swaps every literal occurrence rather than matching a regex, so the $ signs
     * need no escaping.
     */
    private static String replace(String template, String key, String placeholder) {
        return template.replace(key, placeholder);
    }

    /**
     * Chooses the toggle button from wsState: 1 offers enable with start.png and target state 0,
     * while any other value offers stop with pause.png and target state 1. For wsState 0 the
     * output holds a settings span and a stop span calling stopCoeWorkSpace(id,"1"), and no delete
     * span. Labels are localized from Chinese keys.
     */
    public static String createWorkSpaceBtnGroup(CoeWorkSpaceModel model, String lang, String sid) {
        String myStateStr;
        String icon;
        int myState;
        if (model.getWsState() == 1) {
            myStateStr = "启用";
            icon = "start.png";
            myState = 0;
        } else {
            myStateStr = "停用";
            icon = "pause.png";
            myState = 1;
        }
        StringBuffer btnList = new StringBuffer();
        btnList.append("<div>");
        btnList.append("<span onclick='openCreateDialog(\"" + model.getUUId() + "\",\"" + sid + "\");cancelEventBubble(event);' class='processBtn'>")
                .append("<img  src='../apps/_bpm.coe/img/icon/update.png' title='" +
                        I18nRes.findValue("_bpm.coe", lang, "设置") + "'/>")
                .append("</span>");
        btnList.append("<span onclick='stopCoeWorkSpace(\"" + model.getUUId() + "\",\"" + myState + "\");cancelEventBubble(event);' class='processBtn'>")
                .append("<img  src='../apps/_bpm.coe/img/icon/" + icon + "' title='" +
                        I18nRes.findValue("_bpm.coe", lang, myStateStr) + "'/>")
                .append("</span>");
        // Delete is offered only for a stopped workspace, and it passes both the id and the
        // version id.
        if (model.getWsState() == 1) {
            btnList.append("<span onclick='delCoeWorkSpace(\"" + model.getUUId() + "\",\"" + model.getWsVersionUuid() + "\");cancelEventBubble(event);' class='processBtn'>")
                    .append("<img  src='../apps/_bpm.coe/img/icon/delete.png' title='" + I18nRes.findValue("_bpm.coe", lang, "删除") + "'/>")
                    .append("</span>");
        }
        btnList.append("</div>");
        return btnList.toString();
    }

    /**
     * liId is concatenated into the li and title ids before placeholders are replaced, so any
     * placeholder text inside liId also gets substituted. Here $attr$ sits on the image div, not
     * on the li.
     */
    public static String getCoeUserPane(String divTitle, String liId, String customAttr, String imgUrl, String name, String desc, String btnGroup) {
        StringBuffer temp = new StringBuffer();
        String pane;
        temp.append("<li id='li" + liId + "'>");
        temp.append("\t<span class=\"entity\">");
        temp.append("\t<div title='$divTitle$'  $attr$  style='vertical-align:middle;'>");
        temp.append("\t\t<img style='width:130px;height:130px;' src='$imgUrl$'/>");
        temp.append("\t</div>");
        temp.append("\t<ul class=\"affiliate\">");
        temp.append("\t\t<li class=\"title\" id='name" + liId + "' ><span style='height:18px; display:block;overflow: hidden;'>$name$</span></li>");
        temp.append("\t\t<li class=\"attr\">");
        temp.append("\t\t\t<span>$desc$</span>");
        temp.append("\t\t</li>");
        temp.append("\t\t<li class=\"icons\">");
        temp.append("\t\t\t$btnGroup$");
        temp.append("</li>");
        temp.append("</ul>");
        pane = temp.toString();
        pane = replace(pane, "$divTitle$", divTitle);
        pane = replace(pane, "$attr$", customAttr);
        pane = replace(pane, "$imgUrl$", imgUrl);
        pane = replace(pane, "$name$", name);
        pane = replace(pane, "$desc$", desc);
        pane = replace(pane, "$btnGroup$", btnGroup);
        return pane;
    }

    /**
     * Returns an empty div for the admin account or the current user, so neither can be deleted or
     * edited from this row. Otherwise it adds delete and edit spans keyed by the model's id. A
     * null userId throws NullPointerException at the second check.
     */
    public static String createCoeUserMainBtnGroup(String sid, CoeUserModel model, String lang, String currentUserId) {
        StringBuffer btnList = new StringBuffer();
        btnList.append("<div>");
        if (!"admin".equals(model.getUserId()) && !model.getUserId().equals(currentUserId)) {
            btnList.append("<span onclick=\"delCoeUser('" + model.getId() + "')\"  class='processBtn'>")
                    .append("<img  src='../apps/_bpm.coe/img/icon/delete.png' title='" + I18nRes.findValue("_bpm.coe", lang, "删除") + "'/>")
                    .append("</span>");
            btnList.append("<span onclick=\"editCoeUser('" + sid + "','" + model.getId() + "')\"  class='processBtn'>")
                    .append("<img  src='../apps/_bpm.coe/img/icon/update.png' title='" + I18nRes.findValue("_bpm.coe", lang, "编辑") + "'/>")
                    .append("</span>");
        }
        btnList.append("</div>");
        return btnList.toString();
    }

    public static void main(String[] args) {
    }
}
