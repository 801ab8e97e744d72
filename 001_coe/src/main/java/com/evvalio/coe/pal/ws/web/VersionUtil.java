package com.evvalio.coe.pal.ws.web;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName:VersionUtil
 * @Description:版本
 */
public class VersionUtil {

    /**
     * getVerStr
     *
     * @param ver int
     * @return String
     */
    public static String getVerStr(final int ver) {
        // Produces the form getVer parses back, e.g. 13 gives "v13.0", as long as ver has one to
        // three digits.
        return "v" + ver + ".0";
    }

    /**
     * 取得自身定义的版本号
     *
     * @param verStr
     * @return 版本号，不匹配时为0
     */
    public static int getVer(final String verStr) {
        // v后为1-3位整数
        // .0 .后必须是0
        String reg = "v(\\d{1,3})\\.0";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(verStr);

        // find() allows surrounding text, so "xv145.0y" yields 145, while "v1450.0" yields 0
        // because 1450 is four digits.
        if (m.find()) {
            // At most three digits, so parseInt cannot overflow.
            return Integer.parseInt(m.group(1));
        }
        return 0;
    }

    /**
     * showVer
     *
     * @param ver int
     * @return String
     */
    public static String showVer(final int ver) {
        return "V" + ver;
    }

    public static void main(String[] args) {
        System.out.println(getVer("v145.0"));

        System.out.println(getVerStr(13));
    }
}
