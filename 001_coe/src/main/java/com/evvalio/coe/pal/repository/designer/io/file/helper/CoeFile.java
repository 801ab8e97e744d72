/*
 * Helpers for building version history and for bulk copy, rename and delete in model directories.
 * getHistoryJsonData lists draw files with CoeFileFilter.DrawFilter and sorts them by version
 * number, highest first. It then walks from the lowest version up, and because putItemToArray
 * inserts each item at index 0, the result ends with the newest version first. Each item is the
 * file's JSON plus updateTimeAlias and an interval to the previously inserted item. filePath is
 * kept only on the head item so the next call can reread that file. The copy methods return 1 on
 * success and -1 on the failures they catch.
 */
package com.evvalio.coe.pal.repository.designer.io.file.helper;

import com.evvalio.bpms.util.UtilDate;
import com.evvalio.bpms.util.UtilFile;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class CoeFile {

    public JSONArray getHistoryJsonData(String path) {

        File utilFile = new File(path);
        JSONArray itemArray = new JSONArray();
        // listFiles returns null when the path is not a directory or cannot be read, leaving an
        // empty list and an empty result.
        File drawFiles[] = utilFile.listFiles(new CoeFileFilter().new DrawFilter());

        List<File> listFile = new ArrayList<File>();
        if (drawFiles != null) {
            listFile = Arrays.asList(drawFiles);
        }
        Collections.sort(listFile, new CoeFileComparator.COEFileVersionDESC());

        List<String> versionNames = new ArrayList<String>();
        if (listFile != null && listFile.size() > 0) {
            for (File file : listFile) {
                versionNames.add(file.getName());
            }
        }
        if (versionNames.size() > 0) {
            int size = (versionNames.size());
            // Sorted names [v3, v2, v1] are processed v1, v2, v3, and each is inserted at index 0,
            // giving [v3, v2, v1].
            for (int i = size - 1; i >= 0; i--) {
                putItemToArray(path, itemArray, versionNames.get(i));
            }
        }

        return itemArray;
    }

    /**
     * Maps null to "" so a missing field or path does not reach the parser as null.
     */
    private String validateJson(String name) {
        return name == null ? "" : name;
    }

    private void putItemToArray(String rootPath, JSONArray itemArray, String fileName) {
        UtilFile uf = new UtilFile(rootPath + fileName);
        String itemStr = uf.readStr();
        // Empty content, null or the literal text "null" is skipped, so that file adds no item.
        if (itemStr == null || "".equals(itemStr) || "\"null\"".equals(itemStr)) {
            return;
        }
        JSONObject item = JSONObject.parseObject(itemStr);
        item.put("filePath", (rootPath + fileName));

        String updateTimeFormat = "yyyy-MM-dd HH:mm:ss";
        if (itemArray.size() != 0) {
            // Reads the head item's file again through its stored filePath to get that version's
            // updateTime.
            UtilFile uf1 = new UtilFile(validateJson(((JSONObject) itemArray.get(0)).getString("filePath")));
            String itemStr1 = uf1.readStr();
            JSONObject item1 = JSONObject.parseObject(itemStr1);

            DateTime dateTime = new DateTime(UtilDate.getTimes(validateJson(item.getString("updateTime")), updateTimeFormat));
            DateTime lastDateTime = new DateTime(UtilDate.getTimes(validateJson(item1.getString("updateTime")), updateTimeFormat));
            // Joda omits zero fields together with their suffixes by default, so a gap of 1 hour 5
            // minutes prints as "1时5分".
            PeriodFormatter periodFormatter = new PeriodFormatterBuilder().appendYears().appendSuffix("年").appendMonths().appendSuffix("月").appendDays()
                    .appendSuffix("日").appendHours().appendSuffix("时").appendMinutes().appendSuffix("分").appendSeconds().appendSuffix("秒").toFormatter();

            Period period = null;
            //判断两次修改时间差，取正数
            if (lastDateTime.getMillis() - dateTime.getMillis() > 0) {
                period = new Period(dateTime, lastDateTime, PeriodType.yearMonthDayTime());
            } else {
                period = new Period(lastDateTime, dateTime, PeriodType.yearMonthDayTime());
            }
            // After this the previous head drops its filePath; only the new head keeps one.
            item.put("interval", periodFormatter.print(period));
            ((JSONObject) itemArray.get(0)).remove("filePath");
        }
        // Adds a display form of updateTime made by UtilDate.getAliasDatetime, parsed with the
        // same pattern as above.
        item.put("updateTimeAlias",
                UtilDate.getAliasDatetime(new Timestamp(UtilDate.getTimes(validateJson(item.getString("updateTime")), updateTimeFormat))));

        itemArray.add(0, item);
    }

    /**
     * 
     * @Title: copyFile 
     * @Description: 复制源文件路径中的所有文件到目标文件路径
     * @param @param srcPathname
     * @param @param targetPathname
     * @param @return    参数 
     * @return int    返回类型 
     */
    public int copyFile(String srcPathname, String targetPathname) {
        // Copies the directory through UtilFile.copyDir; any exception gives -1, otherwise 1.
        int result = 0;

        File srcFile = new File(srcPathname);
        File targetFile = new File(targetPathname);
        try {
            UtilFile.copyDir(srcFile, targetFile);
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }

        return result;
    }

    /**
     * 
     * @Title: modifyFileNameOfPath 
     * @Description: 批量修改名字原规则匹配的文件
     * @param @param pathname
     * @param @param srcUuid
     * @param @param targetUuid
     * @param @return    参数 
     * @return int    返回类型 
     */
    public int modifyFileNameOfPath(String pathname, String srcUuid, String targetUuid) {
        // Replaces every occurrence of srcUuid in each file name, so "a_2.draw" with "a" to "b"
        // becomes "b_2.draw"; pathname must end with a separator, and 1 is returned whatever
        // renameTo reports.
        int result = 0;
        UtilFile utilF = new UtilFile(pathname);
        String tempName = "";
        // Locks only this CoeFile instance, so it serializes renames made through the same object.
        synchronized (this) {
            File modifyFiles[] = utilF.listFiles();
            List<File> listFile = new ArrayList<File>();
            if (modifyFiles != null) {
                listFile = Arrays.asList(modifyFiles);
            }
            for (File file : listFile) {
                tempName = file.getName();
                tempName = tempName.replace(srcUuid, targetUuid);
                File newFile = new File(pathname + tempName);
                file.renameTo(newFile);
            }
            result = 1;
        }
        return result;
    }

    /**
     * 
     * @Title: removeFileOfPath 
     * @Description: 删除目录下的所有文件
     * @param @param pathname
     * @param @return    参数 
     * @return int    返回类型 
     */
    public int removeFileOfPath(String pathname) {
        // Returns 1 after UtilFile.removeFile, with no status checked.
        int answer = 0;
        UtilFile utilF = new UtilFile(pathname);
        UtilFile.removeFile(utilF);
        answer = 1;
        return answer;
    }

    /**
     * 
     * @Title: copyDefaultVersion 
     * @Description: 复制指定版本的内容到新的文件中
     * @param @param srcPath
     * @param @param srcUuid
     * @param @param targetPath
     * @param @param targetUuid
     * @param @return    参数 
     * @return int    返回类型 
     */
    public int copyDefaultVersion(String srcPath, String srcUuid, String targetPath, String targetUuid) {
        // Copies files accepted by DefaultVersionFilter, putting targetUuid in place of srcUuid in
        // each name; the first failure returns -1 and keeps the copies already made.
        int answer = 0;
        File file = new File(srcPath);
        File[] listFiles = file.listFiles(new CoeFileFilter().new DefaultVersionFilter());
        List<String> srcFiles = new ArrayList<String>();
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                File srcFile = listFiles[i];
                srcFiles.add(srcFile.getName());
            }
        }

        for (String srcName : srcFiles) {
            String targetName = srcName.replace(srcUuid, targetUuid);
            UtilFile srcFile = new UtilFile(srcPath + srcName);
            File dir = new File(targetPath);
            if (!(dir.exists())) {
                // mkdir creates only the last directory level, so targetPath's parent must already
                // exist.
                dir.mkdir();
            }
            UtilFile targetFile = new UtilFile(targetPath + targetName);
            try {
                if (!(targetFile.exists())) {
                    targetFile.createNewFile();
                }
                UtilFile.copyFile(srcFile, targetFile);
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
        return 1;
    }

    /**
     * Compares the current time with a fixed timestamp and prints whether the gap exceeds two
     * minutes (120000 ms), along with the gap in seconds.
     */
    public static void main(String[] args) {
        String updateTimeFormat = "yyyy-MM-dd HH:mm:ss";
        DateTime lastDateTime = new DateTime(UtilDate.getTimes("2013-12-12 17:27:13", updateTimeFormat));
        Date newDate = new Date();
        long dual = newDate.getTime() - lastDateTime.getMillis();
        if (dual - 2 * 60 * 1000 > 0) {
            System.out.println("时间差大于2分钟");
            System.out.println("时间差为" + dual / 1000);
        } else {
            System.out.println("时间差小于2分钟");
            System.out.println("时间差为" + dual / 1000);
        }
    }
}
