/*
 * Fills Excel (.xls) report templates with process-model data, using Apache POI for the workbook
 * and fastjson for step data. Templates carry %name% and $name$ labels. getLabelsOfTemp and
 * string2label find the labels that the SDK's label catalogues accept, the getFileAttributeValue
 * and getShapeAttributeValue methods turn each label into text, and label2value substitutes that
 * text. Each writeReport method opens the template file, sorts the step JSON objects, writes
 * values and RACI letters through the setCellValue, setCellBG and setCellStyle helpers, and saves
 * the workbook over the same file. RACI columns come from relation and organization attributes,
 * resolved through the process-level DAO, the repository cache and the organization API.
 */
package com.evvalio.coe.pal.output.util;

import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.org.model.RoleModel;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.ws.web.VersionUtil;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFCreationHelper;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;

/**
 * Every member is static and no instance state is kept. Each workbook, style and lookup map lives
 * only inside one writeReport call, so calls do not share state through this class.
 */
public class OutputExcelUtil {

    /**
     * Each fileXxx constant links a %fileXxx% template label to a field of PALRepositoryModelImpl.
     * getFileAttributeValue strips the percent signs and looks up the public static field of this
     * class with exactly that name, so renaming a constant changes which label text is accepted.
     * Example: %fileName% finds fileName, whose value name selects the model field called name.
     */
    public static final String fileId = "id";
    public static final String fileNo = "no";
    public static final String fileName = "name";
    public static final String fileVersion = "version";
    public static final String fileType = "methodId";
    public static final String fileDesc = "desc";
    public static final String fileInput = "input";
    public static final String fileOutput = "output";
    public static final String fileOwnerUser = "ownerUser";
    public static final String fileOwnerDept = "ownerDept";
    public static final String fileAuthor = "createUser";
    public static final String filePublishDate = "createDate";
    public static final String fileModifyUser = "modifyUser";
    public static final String fileModifyDate = "modifyDate";

    /**
     * The shapeXxx constants play the same part for %shapeXxx% labels, but their values are keys
     * of the step JSON. The shapeDesc key exists at the top level only because
     * getShapeAttributeValue copies it up from dataAttributes first.
     */
    public static final String shapeId = "id";
    public static final String shapeName = "text";
    public static final String shapeType = "title";
    public static final String shapeDesc = "shapeDesc";

    /**
     * Regex character class that matches any single one of the characters ? " / \ < > * | and :.
     */
    public static final String FILENAMEREGX= "[?\"/\\\\<>*\\|:]";

    /**
     * 获取模板中的label（文件属性和形状属性）
     */
    public static Map<String, List<JSONObject>> getLabelsOfTemp(File file) throws IOException {
        // Only sheet 0 is scanned. The result always holds the keys file and shape, and each maps
        // to a list of JSON objects with the label cell's row, column and full trimmed text.
        Map<String, List<JSONObject>> map = new HashMap<>();

        List<JSONObject> fileLabels = new ArrayList<>();
        List<JSONObject> shapeLabels = new ArrayList<>();
        // The workbook is read straight from the file on disk, so label positions reflect the
        // template as saved, not a workbook already being edited in memory.
        FileInputStream is = new FileInputStream(file);
        // 新建工作簿
        Workbook wb = new HSSFWorkbook(is);

        Sheet sheet1 = wb.getSheetAt(0);

        //循环行Row
        for (Row row : sheet1) {
            // 循环列Cell
            for (Cell cell : row) {
                // Type code 1 is POI's string cell type. Numeric, formula and blank cells are
                // never treated as labels.
                if (cell.getCellType() == 1) {
                    String cellValue = cell.getRichStringCellValue().getString().trim();
                    // Cheap pre-filter: only cells holding some text between two percent signs or
                    // two dollar signs go on to the stricter per-label checks below.
                    if (cellValue.matches(".*(%)([^%]+)(%).*") || cellValue.matches(".*(\\$)([^\\$]+)(\\$).*") ) {
                        JSONObject label = new JSONObject();
                        label.put("row", row.getRowNum());
                        label.put("column",cell.getColumnIndex());
                        label.put("label",cellValue);

                        //检查%xxx%
                        Pattern p1=Pattern.compile("(%)([^%]+)(%)");
                        Matcher m1=p1.matcher(cellValue);
                        List<String> labels1 = new ArrayList<>();
                        while (m1.find()) {
                            labels1.add(m1.group());
                        }
                        // A cell is kept as soon as any one of its %...% parts passes checkLabels.
                        // It goes to shape when a %shape...% part appears anywhere in the text,
                        // and to file otherwise. A cell holding valid labels of both kinds is
                        // added once for each kind.
                        if(checkLabels(labels1)) {
                            if(cellValue.matches(".*(%)shape.+(%).*")){
                                //绘柜属性
                                shapeLabels.add(label);
                            }else{
                                //文件属性
                                fileLabels.add(label);
                            }

                        }

                        //检查$xxx$
                        Pattern p2=Pattern.compile("(\\$)([^\\$]+)(\\$)");
                        Matcher m2=p2.matcher(cellValue);
                        List<String> labels2 = new ArrayList<>();
                        while (m2.find()) {
                            labels2.add(m2.group());
                        }
                        // Same classification for $...$ parts: a $shape...$ part anywhere in the
                        // cell sends the whole cell to the shape list.
                        if(checkLabels(labels2)){
                            if(cellValue.matches(".*(\\$)shape.+(\\$).*")){
                                //绘柜属性
                                shapeLabels.add(label);

                            }else{
                                //文件属性
                                fileLabels.add(label);
                            }
                        }

                    }
                }
            }
        }

        map.put("file",fileLabels);
        map.put("shape",shapeLabels);

        return map;
    }

    /**
     * 检查labels的值是否为正确，只有labels中任意一个为正确，则返回true
     * @param labels
     * @return
     */
    public static boolean checkLabels(List<String> labels) {
        // Both label catalogues are fetched from the SDK on every call. A label passes when its
        // inner text occurs anywhere in the returned string, which is substring containment rather
        // than an exact match: %file% would pass if the catalogue contains fileName. An empty list
        // returns false.
        String intrinsicLabels = SDK.getPALDiagramQueryAPI().getAllIntrinsicLabels();
        String extendLabels = SDK.getPALDiagramQueryAPI().getExtendLabels();
        for (String label : labels) {
            if(label.matches("(%)([^%]+)(%)")){
                //文件、符号属性
                if(intrinsicLabels.indexOf(label.substring(1,label.length()-1))!=-1){
                    return true;
                }
            }else if(label.matches("(\\$)([^\\$]+)(\\$)")){
                //扩展属性
                if(extendLabels.indexOf(label.substring(1,label.length()-1))!=-1){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查label的值是否为正确
     * @param label
     * @return
     */
    public static boolean checkLabel(String label) {
        // Checks a single label against the same catalogues with the same substring rule. A string
        // that is neither in %...% nor in $...$ form returns false.
        String intrinsicLabels = SDK.getPALDiagramQueryAPI().getAllIntrinsicLabels();
        String extendLabels = SDK.getPALDiagramQueryAPI().getExtendLabels();
        if(label.matches("(%)([^%]+)(%)")){
            //文件、符号属性
            if(intrinsicLabels.indexOf(label.substring(1,label.length()-1))!=-1){
                return true;
            }
        }else if(label.matches("(\\$)([^\\$]+)(\\$)")){
            //扩展属性
            if(extendLabels.indexOf(label.substring(1,label.length()-1))!=-1){
                return true;
            }
        }

        return false;
    }

    /**
     * 字符串中获取label
     * @param string
     * @return
     */
    public static List<String> string2label(String string) {
        // $...$ labels are collected before %...% ones. A label that fails checkLabel is dropped,
        // and a label found twice is listed twice. Example: $shape_owner$ %fileName% yields
        // [$shape_owner$, %fileName%] when both pass.
        List<String> labels = new ArrayList<>();
        //检查$xxx$
        Pattern p1 = Pattern.compile("(\\$)([^\\$]+)(\\$)");
        Matcher m1 = p1.matcher(string);

        while (m1.find()) {
            String label = m1.group();
            if (checkLabel(label)) {
                labels.add(label);
            }
        }

        //检查%xxx%
        Pattern p2 = Pattern.compile("(%)([^%]+)(%)");
        Matcher m2 = p2.matcher(string);

        while (m2.find()) {
            String label = m2.group();
            if (checkLabel(label)) {
                labels.add(label);
            }
        }
        return labels;
    }


    /**
     * 将字符串中的label转换为对应的value
     * @param string
     * @return
     */
    public static String label2value(PALRepositoryModel model, JSONObject fileExtendAttrs, JSONObject result, String string) {
        // File values are gathered only when model is given, and shape values only when the step
        // JSON result is non-empty. Shape values are added second, so they replace file values
        // under the same key. The shape branch calls model.getId(), so it needs model as well.
        List<String> labels = string2label(string);
        Map<String, String> map = new HashMap<>();
        if(model!=null) {
            map.putAll(getFileAttributeValue(model, fileExtendAttrs, labels));
        }
        if(result!=null && result.size()>0) {
            map.putAll(getShapeAttributeValue(model.getId(), result, labels));
        }
        // Each label is replaced everywhere it occurs using plain String.replace, in HashMap
        // order. Labels with no map entry stay in the text as written.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            string = string.replace(entry.getKey(), entry.getValue());
        }
        return string;
    }

    /**
     * 将字符串中的label转换为对应的value
     *
     * @param string
     * @return
     */
    public static String label2value2(PALRepositoryModel model, JSONObject fileExtendAttrs, JSONObject result, String string) {
        // Same flow as label2value, going through getFileAttributeValue2 and
        // getShapeAttributeValue2, whose bodies match the first pair.
        List<String> labels = string2label(string);
        Map<String, String> map = new HashMap<>();
        if(model!=null) {
            map.putAll(getFileAttributeValue2(model, fileExtendAttrs, labels));
        }
        if(result!=null && result.size()>0) {
            map.putAll(getShapeAttributeValue2(model.getId(), result, labels));
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            string = string.replace(entry.getKey(), entry.getValue());
        }
        return string;
    }

    /**
     * 获取文件属性的值
     *
     * @param model
     * @param fileExtendAttrs
     * @param labels
     * @return
     */
    public static Map<String, String> getFileAttributeValue2(PALRepositoryModel model, JSONObject fileExtendAttrs, List<String> labels) {
        PALRepositoryModelImpl model1 = (PALRepositoryModelImpl) model;

        Map<String, String> map = new HashMap<>();
        try {
            for (String label : labels) {
                // %file...% labels resolve through two reflective lookups. The inner text names a
                // constant of this class, and that constant's value names a declared field of the
                // model implementation.
                if (label.matches("(%)file.+(%)")) {
                    //文件属性
                    Field field = OutputExcelUtil.class.getField(label.substring(1, label.length() - 1));
                    try {
                        String attribute = (String) field.get(null);
                        Field attributeField = model1.getClass().getDeclaredField(attribute);
                        attributeField.setAccessible(true);
                        String attributeValue = attributeField.get(model1) + "";

                        if (label.toLowerCase().contains("createdate") || label.toLowerCase().contains("modifydate") || label.toLowerCase().contains("publishdate")) {
                            Timestamp date = Timestamp.valueOf(attributeValue);
                            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            attributeValue = sdf.format(date);
                        }

                        map.put(label, attributeValue.trim());
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else if (label.matches("(\\$)file_.+(\\$)") && fileExtendAttrs != null) {
                    //文件扩展属性
                    Object labelValue = fileExtendAttrs.get(label.substring(6, label.length() - 1));
                    if (labelValue != null) {
                        map.put(label,labelValue.toString().toString());
                    } else {
                        map.put(label, "");
                    }
                }
            }
        } catch (NoSuchFieldException | SecurityException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 获取形状属性的值
     *
     * @param modelId
     * @param result
     * @param labels
     * @return
     */
    public static Map<String, String> getShapeAttributeValue2(String modelId, JSONObject result, List<String> labels) {
        // Same extraction as getShapeAttributeValue: extended attributes are flattened into
        // extendAttrs, then every label gets a value.
        Map<String, String> map = new HashMap<>();
        //扩展属性
        Map<String, Object> extendAttrs = new HashMap<>();

        //提取扩展属性
        JSONObject dataAttributes = (JSONObject) result.get("dataAttributes");
        result.put("shapeDesc",dataAttributes.get("shapeDesc"));

        //编号暂定为JSONObject类型，取其中的number
        if(dataAttributes.get("privateAttributeContent") instanceof JSONObject){
            JSONObject privateAttribute=(JSONObject)dataAttributes.get("privateAttributeContent");
            extendAttrs.put("number",privateAttribute.get("number"));
        }else {
            //如果不存在number，则设置成空
            extendAttrs.put("number","");
        }

        JSONArray attributesJsonArray = dataAttributes.getJSONArray("attributesJsonArray");
        for (int i = 0; i < attributesJsonArray.size(); i++) {
            JSONObject object = attributesJsonArray.getJSONObject(i);
            if (object != null && !"null".equals(object.toString())) {
                if (object.containsKey("value")) {
                    if ("relation".equals(object.getString("type"))) {
                        String[] ids = object.getString("value").split(",");
                        Set<String> set = new TreeSet<>();
                        for (int j = 0; j < ids.length; j++) {
                            set.add(ids[j]);
                        }
                        ids = set.toArray(new String[]{});
                        StringBuilder sb = new StringBuilder("");
                        for (String id : ids) {
                            Iterator<DesignerShapeRelationModel> list = DesignerShapeRelationCache.getByRelationShapeId(modelId, id);
                            if (list.hasNext()) {
                                sb.append(list.next().getRelationShapeText()).append(",");
                            }
                        }
                        String value = sb.toString();
                        if (value.length() > 0) {
                            value = value.substring(0, value.length() - 1);
                        }
                        extendAttrs.put(object.getString("id"), value);
                    }
                    else {
                        extendAttrs.put(object.getString("id"), object.getString("value"));
                    }
                }
            }
        }

        for (String label : labels) {
            Object value = null;
            if (label.matches("(%)shape.+(%)")) {
                //绘柜属性
                String attributeName = "";
                try {
                    Field field = OutputExcelUtil.class.getField(label.substring(1, label.length() - 1));
                    attributeName = (String) field.get(null);

                } catch (NoSuchFieldException | SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                value = result.get(attributeName);
            } else if (label.matches("(\\$)shape_.+(\\$)")) {
                //绘柜扩展属性
                value = extendAttrs.get(label.substring(7, label.length() - 1));
            }

            if (value != null) {
                map.put(label, value.toString().trim());
            } else {
                map.put(label, "");
            }
        }

        return map;
    }

    /**
     * 将字符串中的label转换为对应的value
     * @param map
     * @param labels
     * @param string
     * @return
     */
    public static String label2value(Map<String,String> map, List<String> labels,String string) {
        // Only map drives the replacement: each key is replaced everywhere in string by its value,
        // in HashMap order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            string = string.replace(entry.getKey(), entry.getValue());
        }
        return string;
    }


    /**
     * 获取文件属性的值
     * @param model
     * @param fileExtendAttrs
     * @param labels
     * @return
     */
    public static Map<String, String> getFileAttributeValue(PALRepositoryModel model, JSONObject fileExtendAttrs, List<String> labels) {
        // The cast requires model to be a PALRepositoryModelImpl. The field lookup searches only
        // the declared fields of the model's runtime class, not inherited ones.
        PALRepositoryModelImpl model1 = (PALRepositoryModelImpl) model;

        Map<String, String> map = new HashMap<>();
        try {
            for (String label : labels) {
                // Example: %fileModifyUser% has inner text fileModifyUser. getField returns the
                // constant whose value is modifyUser, and that model field's value becomes the
                // label's text.
                if (label.matches("(%)file.+(%)")) {
                    //文件属性
                    Field field = OutputExcelUtil.class.getField(label.substring(1, label.length() - 1));
                    try {
                        String attribute = (String) field.get(null);
                        Field attributeField = model1.getClass().getDeclaredField(attribute);
                        attributeField.setAccessible(true);
                        // Concatenating with an empty string turns a null field into the text null
                        // instead of throwing.
                        String attributeValue = attributeField.get(model1) + "";

                        // Date labels are detected by the label text, not by the field type. The
                        // value must be in Timestamp.valueOf form (yyyy-mm-dd hh:mm:ss with
                        // optional fraction) and is reduced to its yyyy-MM-dd date part. Any other
                        // text makes valueOf throw IllegalArgumentException, which the inner catch
                        // takes, so that label gets no entry and the loop goes on.
                        if (label.toLowerCase().contains("createdate") || label.toLowerCase().contains("modifydate") || label.toLowerCase().contains("publishdate")) {
                            Timestamp date = Timestamp.valueOf(attributeValue);
                            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            attributeValue = sdf.format(date);
                        }

                        map.put(label, attributeValue.trim());
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else if (label.matches("(\\$)file_.+(\\$)") && fileExtendAttrs != null) {
                    //文件扩展属性
                    Object labelValue = fileExtendAttrs.get(label.substring(6, label.length() - 1));
                    if (labelValue != null) {
                        map.put(label,labelValue.toString().toString());
                    } else {
                        map.put(label, "");
                    }
                }
            }
        } catch (NoSuchFieldException | SecurityException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 获取形状属性的值
     * @param modelId
     * @param result
     * @param labels
     * @return
     */
    public static Map<String, String> getShapeAttributeValue(String modelId, JSONObject result, List<String> labels) {
        Map<String, String> map = new HashMap<>();
        //扩展属性
        Map<String, Object> extendAttrs = new HashMap<>();

        //提取扩展属性
        JSONObject dataAttributes = (JSONObject) result.get("dataAttributes");
        // Copying shapeDesc to the top level lets %shapeDesc% resolve with the same result.get
        // lookup as the other shape constants. The caller's step JSON gains this key as a side
        // effect.
        result.put("shapeDesc",dataAttributes.get("shapeDesc"));

        //编号暂定为JSONObject类型，取其中的number
        if(dataAttributes.get("privateAttributeContent") instanceof JSONObject){
            JSONObject privateAttribute=(JSONObject)dataAttributes.get("privateAttributeContent");
            extendAttrs.put("number",privateAttribute.get("number"));
        }else {
            //如果不存在number，则设置成空
            extendAttrs.put("number","");
        }

        // Null entries, entries whose JSON text is null and entries without a value key are
        // skipped. Each kept entry is stored under its id, so a later entry with the same id
        // replaces an earlier one.
        JSONArray attributesJsonArray = dataAttributes.getJSONArray("attributesJsonArray");
        for (int i = 0; i < attributesJsonArray.size(); i++) {
            JSONObject object = attributesJsonArray.getJSONObject(i);
            if (object != null && !"null".equals(object.toString())) {
                if (object.containsKey("value")) {
                    if ("relation".equals(object.getString("type"))) {
                        // A relation value holds comma-separated shape ids. The TreeSet removes
                        // duplicates and sorts them, so b,a,b is looked up as a then b.
                        String[] ids = object.getString("value").split(",");
                        Set<String> set = new TreeSet<>();
                        for (int j = 0; j < ids.length; j++) {
                            set.add(ids[j]);
                        }
                        ids = set.toArray(new String[]{});
                        StringBuilder sb = new StringBuilder("");
                        for (String id : ids) {
                            // Only the first relation the cache returns for each id is used, and
                            // ids with no cached relation add nothing. Example: ids a and b with
                            // texts X and Y give X,Y,, which becomes X,Y once the trailing comma
                            // is cut.
                            Iterator<DesignerShapeRelationModel> list = DesignerShapeRelationCache.getByRelationShapeId(modelId, id);
                            if (list.hasNext()) {
                                sb.append(list.next().getRelationShapeText()).append(",");
                            }
                        }
                        String value = sb.toString();
                        if (value.length() > 0) {
                            value = value.substring(0, value.length() - 1);
                        }
                        extendAttrs.put(object.getString("id"), value);
                    }
                    else {
                        extendAttrs.put(object.getString("id"), object.getString("value"));
                    }
                }
            }
        }

        // Every label in the list gets an entry from this loop. Labels in neither shape form map
        // to an empty string because value stays null for them.
        for (String label : labels) {
            Object value = null;
            if (label.matches("(%)shape.+(%)")) {
                //绘柜属性
                String attributeName = "";
                try {
                    // A %shape...% label that matches no constant leaves attributeName empty.
                    // result.get("") then finds nothing unless result has an empty key, and the
                    // label maps to an empty string.
                    Field field = OutputExcelUtil.class.getField(label.substring(1, label.length() - 1));
                    attributeName = (String) field.get(null);

                } catch (NoSuchFieldException | SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                value = result.get(attributeName);
            } else if (label.matches("(\\$)shape_.+(\\$)")) {
                //绘柜扩展属性
                value = extendAttrs.get(label.substring(7, label.length() - 1));
            }

            if (value != null) {
                map.put(label, value.toString().trim());
            } else {
                map.put(label, "");
            }
        }

        return map;
    }

    /**
     *
     * @param list
     *            步骤
     * @param file
     *            模板
     * @param jsonObj
     *           是否排序
     * @throws IOException
     */
    public static void writeReport1(List<JSONObject> list, File file, JSONObject jsonObj,PALRepositoryModel model,JSONObject fileExtendAttrs)
            throws IOException {
        // An empty step list returns at once and leaves the file untouched.
        if (!list.isEmpty()) {
            HSSFCellStyle setBorder;
            FileInputStream readFile = null;
            try {
                readFile = new FileInputStream(file);
                // The template is opened from file and, at the end, written back over the same
                // file. The template copy the caller passes in therefore becomes the filled
                // report.
                HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(readFile));
                HSSFSheet st = wb.getSheetAt(0);

                //设置sheet名称
                String sheetName = st.getSheetName();
                //校验名称中是否包含label
                List<String> sheetNameLabels = string2label(sheetName);
                String sheetNameValue=sheetName;
                // The sheet name may itself contain labels. It is resolved with file values only,
                // since no step is passed, and a name without labels is kept as it is.
                if(sheetNameLabels!=null && sheetNameLabels.size()>0){
                    sheetNameValue = label2value(model, fileExtendAttrs, null, sheetName);
                }
                //设置sheetName(如果无label，则sheetName不变)
                wb.setSheetName(0, sheetNameValue);


                setBorder = null;
                // One style is created here and shared by every value cell written below.
                setBorder = setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER,
                        false, IndexedColors.WHITE.getIndex());

                //以下为label赋值
                //获得文件中自定义的label
                Map<String, List<JSONObject>> labels = getLabelsOfTemp(file);

                List<JSONObject> shapeLabels = labels.get("shape");
                // shapeLabelRowNum ends as the row of the last shape label found, so all shape
                // labels are expected on one row. With no shape labels it stays 0.
                int shapeLabelRowNum=0;
                for (JSONObject shapeLabel:shapeLabels) {
                    int rowNum = Integer.parseInt(shapeLabel.getString("row"));
                    shapeLabelRowNum=rowNum;
                    int columnNum = Integer.parseInt(shapeLabel.getString("column"));
                    String label = shapeLabel.getString("label");
                    // Starting at i = 1 copies each shape label into the list.size() - 1 rows
                    // below its own, so every step has a row of label cells. Example: 3 steps and
                    // a label at row 4 fill rows 5 and 6, while row 4 keeps the original. This
                    // must run before the replacement loop so the copies get filled too.
                    for (int i=1;i<list.size();i++) {
                        HSSFRow hrs = st.getRow(rowNum + i);
                        // 若改行为空，创建一个空行
                        if (null == hrs) {
                            hrs = st.createRow(rowNum + i);
                        }
                        HSSFCell cell = hrs.getCell(columnNum);
                        if (null == cell) {
                            cell = hrs.createCell(columnNum);
                        }
                        //给单元格赋值
                        cell.setCellValue(label);
                        //设置边框
                        cell.setCellStyle(setBorder);
                    }

                }
                //排序
                orderBy(list, jsonObj);


                // 将单元格中的label替换为对应的值
                for (Row row : st) {
                    for (Cell cell : row) {
                        if (cell.getCellType() == 1) {
                            String cellValue = cell.getRichStringCellValue().getString().trim();
                            // The patterns accept %...% without a $ inside, or $...$ without a %
                            // inside. Labels that failed checkLabel still match here, and they
                            // remain as plain text after replacement.
                            if (cellValue.matches(".*[%][^$]+[%].*")||cellValue.matches(".*[$][^%]+[$].*")) {
                                // A labelled row at or below the label row that has a step is
                                // filled from step (row - shapeLabelRowNum). Other rows only get
                                // file attributes.
                                if(row.getRowNum()>=shapeLabelRowNum && row.getRowNum()-shapeLabelRowNum<list.size()){
                                    cell.setCellValue(label2value(model, fileExtendAttrs,list.get(row.getRowNum()-shapeLabelRowNum),cellValue));
                                }else {
                                    cell.setCellValue(label2value(model, fileExtendAttrs, null, cellValue));
                                }
                                cell.setCellStyle(setBorder);
                            }
                        }
                    }
                }

                // RACI columns start right after one column per shape label. This lines up with
                // the labels when they occupy columns 0 to n-1.
                int attrColumn = shapeLabels.size();
                //步骤+RACI的情况
                Map<String, String> RACIResultMap = countRACI(list);
                Map<String, Integer> colnumMap = null;
                if(!RACIResultMap.isEmpty()){
                    // The header goes two rows above the label row, while setRACIRowName always
                    // writes names into row 1. With shape labels on row 2 this gives header row 0,
                    // names row 1 and steps from row 2, the same layout the default overloads use.
                    setRACIRow(wb, st, RACIResultMap, shapeLabelRowNum-2, attrColumn);
                    //得到RACI列数
                    colnumMap = setRACIRowName(wb, st, RACIResultMap, attrColumn);
                }
                int rows = list.size();

                // With a null colnumMap, setRACICellValue creates the step's row if it is missing
                // but writes and colors no cells.
                for (int i = 0; i < rows; i++) {
                    // The row passed here is i, and setRACICellValue adds its own row argument
                    // (shapeLabelRowNum) to it. Step i therefore lands on row i + shapeLabelRowNum,
                    // the same row as the step's own attribute cells.
                    setRACICellValue(wb, st, setBorder, i, list.get(i), colnumMap, shapeLabelRowNum, attrColumn);
                }


              // Saving over the template file makes the filled workbook replace the template on
              // disk.
              wb.write(new FileOutputStream(file));

            } finally {
                // The finally block closes the template input stream even when reading or filling
                // throws.
                if (readFile != null) {
                    readFile.close();
                }
                readFile=null;
            }
        }
    }

    /**
     * 排序
     * @param list
     * @param jsonObj
     */
    public static void orderBy(List<JSONObject> list, JSONObject jsonObj) {
        // Name order is the default, and a true orderNumber flag in jsonObj switches to
        // step-number order. Collections.sort is stable and works in place, so the caller's list
        // is reordered.
        Comparator<JSONObject> comparator = new ComparatorJson();
        ((ComparatorJson) comparator).setByName(true);
        if (orderNumber(jsonObj)) {
            ((ComparatorJson) comparator).setByName(false);
        }
        Collections.sort(list, comparator);
    }

    /**
     * Writes one step in the fixed default layout: row i + 2, number in column 0, name in column
     * 1, description in column 2, then the attribute columns. After that comes a bordered fill
     * over attrSet.size() plus RACIResultMap.size() columns from column 3, and the RACI letters
     * from the default overload.
     */
    private static void setRowValue(List<JSONObject> list, HSSFWorkbook wb, HSSFSheet st,
                                    Map<String, String> RACIResultMap, Map<String, Integer> colnumMap, Map<String, Integer> map, Set<String> attrSet, int i) {
        JSONObject json = list.get(i);
        HSSFCellStyle setBorder = setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER,
                false, IndexedColors.WHITE.getIndex());
        setCellValue(st, i + 2, 0, getNum(json), 1, setBorder);
        setBorder = setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.LEFT, VerticalAlignment.CENTER,
                true, IndexedColors.WHITE.getIndex());
        setCellValue(st, i + 2, 1, getName(json), 1, setBorder);
        setCellValue(st, i + 2, 2, getDesc(json), 1, setBorder);
        setAttrCellValue(st, setBorder, map, i, json);
        int size = attrSet.size()+RACIResultMap.size();
        for (int j = 0; j < size; j++) {
            setCellBG(st, i + 2, 3 + j, setBorder, true);
        }
        setRACICellValue(wb, st, setBorder, i, json, colnumMap);
    }

    /**
     * Writes an attribute header merged over rows 0 and 1 of column attrColnum, in bold 12 point
     * on a sky-blue fill. It records the column in map under attrName and returns the next free
     * column.
     */
    private static int setAttrNameCellValue(HSSFWorkbook wb, HSSFSheet st, int attrColnum, Map<String, Integer> map,
                                            String attrName) {
        HSSFCellStyle setBorder = setCellStyle(wb, "微软雅黑", 12, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, false,
                HSSFColor.SKY_BLUE.index);
        // 合并单元格
        st.addMergedRegion(new CellRangeAddress(0, 1, (short) attrColnum, (short) attrColnum));
        Font font = wb.createFont();
        font.setBold(true);
        setBorder.setFont(font);
        setCellBG(st, 0, attrColnum, setBorder, false);
        setCellValue(st, 0, attrColnum, attrName, 1, setBorder);
        int length = 0;
        try {
            // Width is the name's UTF-8 byte count plus 20, times 256, since POI measures widths
            // in 1/256 of a character. Example: Owner has 5 bytes and gives 25 * 256 = 6400.
            length = attrName.getBytes("UTF-8").length + 20;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        st.setColumnWidth((short) attrColnum, (short) (length * 256));
        map.put(attrName, attrColnum);
        attrColnum++;
        return attrColnum;
    }

    /**
     * Counts the non-null cells among the first getPhysicalNumberOfCells indices of the sheet's
     * last row. It returns 0 when that row does not exist.
     */
    private static int getColumNumber(HSSFSheet st) {
        int row=st.getLastRowNum();
        int total=0;
        HSSFRow rowObj = st.getRow(row);
        if(rowObj !=null){
            int colum=rowObj.getPhysicalNumberOfCells();
            for(int j=0;j<colum;j++){
                if(rowObj.getCell(j) !=null){
                    total++;
                }
            }
        }
        return total;
    }

    /**
     * Default overload that places the RACI name columns from column 3.
     */
    private static Map<String, Integer> setRACIRowName(HSSFWorkbook wb, HSSFSheet st,Map<String, String> RACIResultMap) {
        return setRACIRowName(wb, st, RACIResultMap, 3);
    }


    /**
     * Writes one name per id into row 1, starting at column i, and returns id to column. Column
     * order follows HashMap iteration, so it is not fixed.
     */
    private static Map<String, Integer> setRACIRowName(HSSFWorkbook wb, HSSFSheet st, Map<String, String> RACIResultMap, int i) {
        Map<String, Integer> colnumMap = new HashMap<>();
        HSSFCellStyle setBorder = setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, false,
                HSSFColor.SKY_BLUE.index);
        Set<String> keySet = RACIResultMap.keySet();
        for (String key : keySet) {
            // Empty keys and the companion id_fileId entries take no column, so only display names
            // become columns.
            if (UtilString.isEmpty(key)) {
                continue;
            }
            if (key.contains("_fileId")) {
                continue;
            }
            colnumMap.put(key, i);

            setCellValue(st, 1, i, RACIResultMap.get(key), 1, setBorder);
            // A tag other than the organization constant is a model id. Its cached model name is
            // attached as a comment, and a model missing from the cache gets no comment.
            String fileId = RACIResultMap.get(key + "_fileId");
            if (!"00000000-0000-0000-0000-000000000000".equals(fileId)) {
                PALRepositoryModel repositoryModel = PALRepositoryCache.getCache().get(fileId);
                if (repositoryModel != null) {
                    setComment(wb, st, st.getRow(1).getCell(i), repositoryModel.getName(), "AWS CoE");
                }
            }
            // Width is the name's UTF-8 byte count times 256. Example: a two-character Chinese
            // name is 6 bytes, giving 1536.
            int length = 0;
            try {
                length = RACIResultMap.get(key).getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            st.setColumnWidth((short) i, (short) (length * 256));
            i++;
        }
        return colnumMap;
    }

    /**
     * Gathers every relation and organization value from all steps and splits them into single
     * ids. It drops ids whose related model is not an organization model, then looks up display
     * names: first through the process-level DAO, then by adding names from the organization API.
     */
    private static Map<String, String> countRACI(List<JSONObject> list) {
        Set<String> set=new HashSet<>();
        int rows=list.size();
        for(int i=0;i<rows;i++){
            JSONObject json = list.get(i);
            getRACIAttrValue(json, set);
        }

        //获取id
        Set<String> ids=new HashSet<>();

        getShapeIds(set, ids);
        // ids.toString() gives text such as [a, b]. Stripping brackets and quotes leaves a, b,
        // which createIds splits on commas, trims and quotes as 'a','b' in HashSet order.
        String shapeIds = createIds(ids.toString().replace("[", "").replace("]", "").replace("\"", ""));
        //移除非aws组织部分ids(移除掉文件ID关联的步骤对应的绘柜的关联关系)
        removeNotORGids(ids, shapeIds);

        //重新生成shapeIds
        shapeIds = createIds(ids.toString().replace("[", "").replace("]", "").replace("\"", ""));
        Map<String, String> reslutMap = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getRelationValueToMap(shapeIds);
        reslutMap=getAwsOrgMap(ids, reslutMap);
        return reslutMap;
    }

    /**
     * Each id is tried as a department, then as a user, then as a role, and the first match wins.
     * A matched id overwrites any DAO entry under the same key and gains an id_fileId entry. An id
     * matching none of them is left as the DAO returned it.
     */
    private static Map<String, String> getAwsOrgMap(Set<String> ids, Map<String, String> reslutMap) {
        Set<String> idSet = new HashSet<>();
        for(String id:ids) {
            idSet.add(id.replace("[", "").replace("]", "").replace("\"", ""));
        }
        if (reslutMap == null) {
            reslutMap = new HashMap<String, String>();
        }
        for (String id : idSet) {
            DepartmentModel departmentModel = SDK.getORGAPI().getDepartmentById(id);
            if (departmentModel != null) {
                reslutMap.put(id, departmentModel.getName());
                // This marker entry is what setRACIRowName compares against to decide that no
                // model name comment is needed.
                reslutMap.put(id + "_fileId", "00000000-0000-0000-0000-000000000000");
                continue;
            }
            UserModel userModel = SDK.getORGAPI().getUser(id);
            if (userModel != null) {
                reslutMap.put(id, userModel.getUserName());
                reslutMap.put(id + "_fileId", "00000000-0000-0000-0000-000000000000");
                continue;
            }
            RoleModel roleModel = SDK.getORGAPI().getRoleById(id);
            if (roleModel != null) {
                reslutMap.put(id, roleModel.getName());
                reslutMap.put(id + "_fileId", "00000000-0000-0000-0000-000000000000");
            }
        }
        return reslutMap;
    }

    /**
     * Removes from ids, in place, every shape id whose related file is a model that is not an
     * organization model.
     */
    private static void removeNotORGids(Set<String> ids, String shapeIds) {
        Set<String> resultSet = getNotRACIShapeId(shapeIds);
        for (String str : resultSet) {
            ids.remove(str);
        }
    }

    /**
     * Each collected value may hold several comma-separated ids, and all of them go into ids
     * without trimming.
     */
    private static void getShapeIds(Set<String> set, Set<String> ids) {
        for (String val : set) {
            String[] strs = val.split(",");
            for (String id : strs) {
                ids.add(id);
            }
        }
    }

    /**
     * Maps each shape id to its related file id through the DAO, then returns the shape ids whose
     * file id getNotORGFileIds reports.
     */
    private static Set<String> getNotRACIShapeId(String shapeIds) {
        Map<String, String> reslutFileIdsMap = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getRelationFileIdsToMap(shapeIds);
        Set<String> removeIdsSet = new HashSet<>();
        Set<String> fileSet = reslutFileIdsMap.keySet();
        //获得文件ID
        Set<String> fileIdSet = new HashSet<>();
        for (String key : fileSet) {
            fileIdSet.add(reslutFileIdsMap.get(key));
        }
        //得到非aws组织模型ids
        Set<String> notOrgFileidSet = getNotORGFileIds(fileIdSet);
        for (String key : fileSet) {
            if(reslutFileIdsMap.get(key) !=null && notOrgFileidSet.contains(reslutFileIdsMap.get(key))) {
                removeIdsSet.add(key);
            }
        }
        return removeIdsSet;
    }

    /**
     * A model counts as non-organization when its method id does not contain org. Ids missing from
     * the repository cache are not reported, so their shape ids are kept.
     */
    private static Set<String> getNotORGFileIds(Set<String> fileIdSet) {
        Set<String> notOrgFileidSet = new HashSet<>();
        for (String id : fileIdSet) {
            PALRepositoryModel model = PALRepositoryCache.getCache().get(id);
            if (model != null && !model.getMethodId().contains("org")) {
                notOrgFileidSet.add(id);
            }
        }

        return notOrgFileidSet;
    }

    private static Set<String> getRACIAttrValue(JSONObject json, Set<String> set) {
        JSONObject dataJson = json.getJSONObject("dataAttributes");
        // The class-name test makes a step whose attributesJsonArray is of any other type
        // contribute nothing. A step without dataAttributes or that key is not guarded against.
        if (dataJson.get("attributesJsonArray").getClass().getName().contains("JSONArray")) {
            JSONArray arr = dataJson.getJSONArray("attributesJsonArray");
            for (int i = 0; i < arr.size(); i++) {
                JSONObject jsonObj = arr.getJSONObject(i);
                if (jsonObj != null && !"null".equals(jsonObj.toString())) {
                    // Only non-empty values of relation or organization type are kept. Each is
                    // stored whole and split into ids later by getShapeIds.
                    if (jsonObj.containsKey("value") && "relation".equals(jsonObj.getString("type")) && !jsonObj.getString("value").isEmpty()) {
                        set.add(jsonObj.getString("value"));
                    }
                    if (jsonObj.containsKey("value") && "awsorg".equals(jsonObj.getString("type")) && !jsonObj.getString("value").isEmpty()) {
                        set.add(jsonObj.getString("value").replace(",", ","));
                    }
                }
            }

        }
        return set;
    }

    /**
     * Default overload that puts the RACI header at row 0, column 3.
     */
    private static void setRACIRow(HSSFWorkbook wb, HSSFSheet st,Map<String, String> RACIResultMap) {
        setRACIRow(wb, st, RACIResultMap, 0, 3);
    }

    /**
     * RACI表头制作
     *
     * @param wb
     * @param st
     * @param RACIResultMap
     */
    private static void setRACIRow(HSSFWorkbook wb, HSSFSheet st, Map<String, String> RACIResultMap, int row, int column) {
        HSSFCellStyle setBorder = setCellStyle(wb, "微软雅黑", 12, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, true,
                HSSFColor.SKY_BLUE.index);
        // For ids that came through getAwsOrgMap, each id adds two entries, a name and its
        // _fileId, so half the map size counts the RACI columns. Example: 3 such ids give 6
        // entries and a header merged from column to column + 2. A one-column header is left
        // unmerged.
        int column1 = column + RACIResultMap.size() / 2 - 1;
        if (column1 > column) {
            st.addMergedRegion(new CellRangeAddress(row, row, (short) column, (short) (column + RACIResultMap.size() / 2 - 1)));
        }

        setCellBG(st, row, column, setBorder, false);
        Font font = wb.createFont();
        font.setBold(true);
        font.setFontName("微软雅黑");
        font.setFontHeightInPoints((short) 12);
        setBorder.setFont(font);

        HSSFCell cell = setCellValue(st, row, column, "RACI", 1, setBorder);
        // The header cell carries a comment describing the letters and the yellow and red row
        // colors applied in setRACICellValue.
        setComment(wb, st, cell, "R=谁负责A=谁审批C=咨询谁I=通知谁;" + "没有负责人的步骤标为黄色，有两个以上负责人的步骤标为红色", "AWS CoE");
    }

    /**
     * 判断是否要包括子模型
     *
     * @param jsonObj
     * @return
     */
    public static boolean isHaveSub(JSONObject jsonObj) {
        // jsonObj must hold isHaveSub, because the Boolean returned by getBoolean is unboxed here.
        // The same holds for the flag readers below.
        return jsonObj.getBoolean("isHaveSub");
    }

    /**
     * 判断是否要排序
     *
     * @param jsonObj
     * @return
     */
    public static boolean orderNumber(JSONObject jsonObj) {
        // True selects step-number order in orderBy; false keeps name order.
        return jsonObj.getBoolean("orderNumber");
    }

    /**
     * 判断是否忽略编号
     *
     * @param jsonObj
     * @return
     */
    public static boolean ignoreNumber(JSONObject jsonObj) {
        return jsonObj.getBoolean("ignoreNumber");
    }

    /**
     * 是否以编号为第一排序字段
     *
     * @param jsonObj
     * @return
     */
    public static boolean orderNuberFirst(JSONObject jsonObj) {
        return jsonObj.getBoolean("orderNuberFirst");
    }

    /**
     * 是否以名称为第二字段排序
     *
     * @param jsonObj
     * @return
     */
    public static boolean orderNametwo(JSONObject jsonObj) {
        return jsonObj.getBoolean("orderNametwo");
    }

    /**
     *
     * @param targetList步骤
     * @param file
     *            模板
     * @param relationListJson
     *            每个流程的逻辑（步骤+关系+RACI+流程名+流程id+版本号）
     * @param relationList
     *            关联流程(PALRepositoryModel)
     * @param jsonObj
     * @throws IOException
     */
    public static void writeReport2(List<JSONObject> targetList, File file,
                                    List<List<JSONObject>> relationListJson, List<PALRepositoryModel> relationList, JSONObject jsonObj)
            throws IOException {
        // Both the step list and the process list must be non-empty, or the file is left as it is.
        if (!targetList.isEmpty() && !relationListJson.isEmpty()) {
            HSSFCellStyle setBorder;
            FileInputStream readFile = null;
            try {
                readFile = new FileInputStream(file);
                HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(readFile));
                HSSFSheet st = wb.getSheetAt(0);
                // The sheet is named after the first step's file name and version, cut to 31
                // characters and with the characters POI rejects in sheet names replaced.
                wb.setSheetName(0, WorkbookUtil.createSafeSheetName(targetList.get(0).getString("fileName") + "_(" + VersionUtil.getVerStr(targetList.get(0).getInteger("fileVersion")) + ")"));
                setBorder = null;

                setBorder = setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, true,
                        IndexedColors.SKY_BLUE.getIndex());
                Map<String, Integer> map = new HashMap<>();

                // A -90 degree text rotation is set first. The CellStyle overload of setCellStyle
                // then adds font, alignment, fill and borders to the same object and keeps the
                // rotation.
                CellStyle styleBody = wb.createCellStyle();
                styleBody.setRotation((short) -90);

                styleBody = setCellStyle(wb, styleBody, "微软雅黑", 12, HorizontalAlignment.CENTER, VerticalAlignment.TOP,
                        IndexedColors.SKY_BLUE.getIndex());

                // Process headers go in row 0 from column 1. map records each model id's column
                // for setRACICellValue.
                setProcessNameToCell(relationList, st, 1, styleBody, map);
                orderBy(targetList, jsonObj);


                int rows = targetList.size();
                // Step i goes in row i + 1, with its name in column 0 and RACI letters in the
                // related process columns.
                for (int i = 0; i < rows; i++) {
                    JSONObject json = targetList.get(i);
                    setBorder = setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, true,
                            IndexedColors.WHITE.getIndex());
                    setCellValue(st, i + 1, 0, getName(json), 1, setBorder);
                    int size = relationList.size();
                    // Applies the bordered style to columns 0 to size - 1 of the step row, keeping
                    // any text already there.
                    for (int j = 0; j < size; j++) {
                        setCellBG(st, i + 1, j, setBorder, true);
                    }
                    setRACICellValue(json, map, relationListJson, setBorder, i + 1, st, 1, wb);
                }

                wb.write(new FileOutputStream(file));

            } finally {
                if (readFile != null) {
                    readFile.close();
                }
                readFile=null;
            }
        }
    }

    /**
     *
     * @param targetList步骤
     * @param file
     *            模板
     * @param relationListJson
     *            每个流程的逻辑（步骤+关系+RACI+流程名+流程id+版本号）
     * @param relationList
     *            关联流程(PALRepositoryModel)
     * @param jsonObj
     * @throws IOException
     */
    public static void writeReport2(JSONArray targetList, File file,
                                    List<List<JSONObject>> relationListJson, List<PALRepositoryModel> relationList, JSONObject jsonObj)
            throws IOException {
        // Same flow as the List variant, except that the sheet gets a fixed name and targetList is
        // not sorted.
        if (!targetList.isEmpty() && !relationListJson.isEmpty()) {
            HSSFCellStyle setBorder;
            FileInputStream readFile = null;
            try {
                readFile = new FileInputStream(file);
                HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(readFile));
                HSSFSheet st = wb.getSheetAt(0);
                wb.setSheetName(0, "RACI矩阵分析(组织与流程)");
                setBorder = null;

                setBorder = setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, true,
                        IndexedColors.SKY_BLUE.getIndex());
                Map<String, Integer> map = new HashMap<>();

                CellStyle styleBody = wb.createCellStyle();
                styleBody.setRotation((short) -90);

                styleBody = setCellStyle(wb, styleBody, "微软雅黑", 12, HorizontalAlignment.CENTER, VerticalAlignment.TOP,
                        IndexedColors.SKY_BLUE.getIndex());

                setProcessNameToCell(relationList, st, 1, styleBody, map);

                int rows = targetList.size();
                for (int i = 0; i < rows; i++) {
                    JSONObject json = targetList.getJSONObject(i);
                    setBorder = setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, true,
                            IndexedColors.WHITE.getIndex());
                    setCellValue(st, i + 1, 0, getName(json), 1, setBorder);
                    int size = relationList.size();
                    for (int j = 0; j < size; j++) {
                        setCellBG(st, i + 1, j, setBorder, true);
                    }
                    setRACICellValue(json, map, relationListJson, setBorder, i + 1, st, 1, wb);
                }

                wb.write(new FileOutputStream(file));

            } finally {
                if (readFile != null) {
                    readFile.close();
                }
                readFile=null;
            }
        }
    }

    /**
     * For each related process, collects the RACI letters of every step in that process whose
     * relation values mention the target step. It writes them into the process's column on row.
     */
    private static void setRACICellValue(JSONObject json, Map<String, Integer> map,
                                         List<List<JSONObject>> relationListJson, HSSFCellStyle setBorder, int row, HSSFSheet st, int cellType, HSSFWorkbook wb) {
        String targetShapeId = json.getString("id");
        for (List<JSONObject> list : relationListJson) {
            if (list.isEmpty()) {
                continue;
            }
            Set<String> set = new HashSet<>();
            String id = "";
            for (JSONObject jsonObject : list) {
                // id ends as the fileId of the last step carrying one, and it selects the column.
                // That id must be a key of map, since map.get is unboxed to int.
                if (jsonObject.containsKey("fileId")) {
                    id = jsonObject.getString("fileId");
                }
                List<Map<String, String>> listMap = getAttrValue(jsonObject, true, true);
                for (Map<String, String> map2 : listMap) {
                    Set<String> keySet = map2.keySet();
                    for (String key : keySet) {
                        String value = map2.get(key);
                        // The match is by substring: a relation value a1,b2 matches target id a1.
                        // Only relation entries appear here, because getAttrValue is called with
                        // isRelation true.
                        if (value != null && value.contains(targetShapeId)) {
                            set.add(getRACI(key));
                        }
                    }
                }
            }

            // Letters are joined without a separator in HashSet order, so one process can show RA
            // or AR. Keys that are not RACI keys add an empty string.
            StringBuilder sb = new StringBuilder();
            for (String str : set) {
                sb.append(str);
            }
            int column = map.get(id);
            String val = sb.toString();
            setBorder = setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, true,
                    IndexedColors.WHITE.getIndex());
            // Any cell containing R gets a bright green fill; all others stay white.
            if (val.contains("R")) {
                setBorder = setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, true,
                        IndexedColors.BRIGHT_GREEN.getIndex());
            }

            setCellValue(st, row, column, val, cellType, setBorder);
        }
    }

    /**
     * 得到类型
     *
     * @param key
     * @return
     */
    private static String getRACI(String key) {
        // Maps the four RACI attribute keys to their letters. Any other key maps to an empty
        // string.
        String value = "";
        if ("duty_r".equals(key)) {
            value = "R";
        }
        if ("approval_a".equals(key)) {
            value = "A";
        }
        if ("counselor_c".equals(key)) {
            value = "C";
        }
        if ("notify_i".equals(key)) {
            value = "I";
        }
        return value.toString();
    }

    /**
     * Writes each model's name(version) header into row 0 from column 1, one column per model, and
     * records model id to column in map.
     */
    private static void setProcessNameToCell(List<PALRepositoryModel> relationList, HSSFSheet st, int cellType,
                                             CellStyle setBorder, Map<String, Integer> map) {
        int i = 1;
        for (PALRepositoryModel model : relationList) {
            map.put(model.getId(), i);
            setCellValue(st, 0, i, model.getName() + "(" + VersionUtil.getVerStr(model.getVersion()) + ")", setBorder);
            setCellBG(st, 0, i, setBorder, false);
            i++;
        }
    }

    /**
     * Each non-empty process takes as many columns as it has steps, under one merged header.
     * Example: processes with 3 and 2 steps get headers at column 1 (merged 1 to 3) and column 4
     * (merged 4 to 5). Empty lists are skipped and take no columns.
     */
    private static void setProcessNameToCell(List<List<JSONObject>> relationListJson, HSSFSheet st, int cellType,
                                             Map<String, Integer> map, HSSFWorkbook wb) {
        HSSFCellStyle setBorder = null;
        int cl = 1;
        for (List<JSONObject> list : relationListJson) {
            if (list.isEmpty()) {
                continue;
            }
            JSONObject json = list.get(0);

            setBorder = setCellStyle(wb, "微软雅黑", 12, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, true,
                    IndexedColors.SKY_BLUE.getIndex());
            Font font = wb.createFont();
            font.setBold(true);
            font.setFontHeightInPoints((short) 12);
            setBorder.setFont(font);
            if (list.size() > 1) {
                st.addMergedRegion(new CellRangeAddress(0, 0, (short) cl, (short) (cl + list.size() - 1)));
            }
            // The column is keyed by the first step's fileId, which setRACICellShapeValue later
            // reads the same way.
            map.put(json.getString("fileId"), cl);
            setCellValue(st, 0, cl,
                    json.getString("fileName") + "(" + VersionUtil.getVerStr(json.getInteger("fileVersion")) + ")", cellType,
                    setBorder);
            setCellBG(st, 0, cl, setBorder, false);
            cl += list.size();
        }

    }

    /**
     * 报告三
     *
     * @param targetList步骤
     * @param file
     *            模板
     * @param relationListJson
     *            每个流程的逻辑（步骤+关系+RACI+流程名+流程id+版本号）
     * @param relationList
     *            关联流程(PALRepositoryModel)
     * @throws IOException
     */
    public static void writeReport3(List<JSONObject> targetList, File file,
                                    List<List<JSONObject>> relationListJson, List<PALRepositoryModel> relationList, JSONObject jsonObj)
            throws IOException {
        // Both lists must be non-empty, or the file is left as it is. Layout: process headers in
        // row 0, their step names in row 1, target steps from row 2.
        if (!targetList.isEmpty() && !relationListJson.isEmpty()) {
            HSSFCellStyle setBorder;
            FileInputStream readFile = null;
            try {
                readFile = new FileInputStream(file);
                HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(readFile));
                HSSFSheet st = wb.getSheetAt(0);
                // This sheet name is used as built, without the safe-name conversion used in
                // writeReport2.
                wb.setSheetName(0, targetList.get(0).getString("fileName") + "(" + VersionUtil.getVerStr(targetList.get(0).getInteger("fileVersion")) + ")");
                setBorder = null;

                setBorder = setCellStyle(wb, "微软雅黑", 12, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, true,
                        IndexedColors.SKY_BLUE.getIndex());

                Map<String, Integer> map = new HashMap<>();
                setProcessNameToCell(relationListJson, st, 1, map, wb);

                Map<String, Integer> raciMapCl = new HashMap<>();
                CellStyle styleBody = wb.createCellStyle();
                styleBody.setRotation((short) -90);

                // Step-name columns are assigned before the relation lists are sorted, so sorting
                // changes only the order in which letters are appended later, not the column
                // positions.
                setRACICellShapeValue(map, relationListJson, styleBody, 1, st, 1, wb, raciMapCl);

                for (List<JSONObject> listJson : relationListJson) {
                    orderBy(listJson, jsonObj);
                }

                int rows = targetList.size();
                for (int i = 0; i < rows; i++) {
                    JSONObject json = targetList.get(i);
                    setBorder = setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, true,
                            IndexedColors.WHITE.getIndex());
                    setCellValue(st, i + 2, 0, getName(json), 1, setBorder);
                    // One bordered cell is written per step column, from column 1, so each target
                    // row spans all step columns.
                    int size = raciMapCl.size();
                    for (int j = 0; j < size; j++) {
                        setCellBG(st, i + 2, j + 1, setBorder, true);
                    }

                    setCellShapeRACI(relationListJson, raciMapCl, json, st, 1, wb, setBorder, i);
                }

                wb.write(new FileOutputStream(file));

            } finally {
                if (readFile != null) {
                    readFile.close();
                }
                readFile=null;
            }
        }

    }

    /**
     * 报告三
     *
     * @param targetList 步骤
     * @param file
     *                   模板
     * @param relationListJson
     *                   每个流程的逻辑（步骤+关系+RACI+流程名+流程id+版本号）
     * @param relationList
     *                   关联流程(PALRepositoryModel)
     * @throws IOException
     */
    public static void writeReport3(JSONArray targetList, File file,
                                    List<List<JSONObject>> relationListJson, List<PALRepositoryModel> relationList, JSONObject jsonObj)
            throws IOException {
        // Same flow as the List variant, with a fixed sheet name.
        if (!targetList.isEmpty() && !relationListJson.isEmpty()) {
            HSSFCellStyle setBorder;
            FileInputStream readFile = null;
            try {
                readFile = new FileInputStream(file);
                HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(readFile));
                HSSFSheet st = wb.getSheetAt(0);
                wb.setSheetName(0, "RACI矩阵分析(组织与流程活动)");
                setBorder = null;

                setBorder = setCellStyle(wb, "微软雅黑", 12, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, true,
                        IndexedColors.SKY_BLUE.getIndex());

                Map<String, Integer> map = new HashMap<>();
                setProcessNameToCell(relationListJson, st, 1, map, wb);

                Map<String, Integer> raciMapCl = new HashMap<>();
                CellStyle styleBody = wb.createCellStyle();
                styleBody.setRotation((short) -90);

                setRACICellShapeValue(map, relationListJson, styleBody, 1, st, 1, wb, raciMapCl);

                for (List<JSONObject> listJson : relationListJson) {
                    orderBy(listJson, jsonObj);
                }

                int rows = targetList.size();
                for (int i = 0; i < rows; i++) {
                    JSONObject json = targetList.getJSONObject(i);
                    setBorder = setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, true,
                            IndexedColors.WHITE.getIndex());
                    setCellValue(st, i + 2, 0, getName(json), 1, setBorder);
                    int size = raciMapCl.size();
                    for (int j = 0; j < size; j++) {
                        setCellBG(st, i + 2, j + 1, setBorder, true);
                    }

                    setCellShapeRACI(relationListJson, raciMapCl, json, st, 1, wb, setBorder, i);
                }

                wb.write(new FileOutputStream(file));

            } finally {
                if (readFile != null) {
                    readFile.close();
                }
                readFile=null;
            }
        }

    }

    /**
     * Writes every step name of every process into row, starting at that process's header column.
     * raciMapCl maps step id to a running column counter. Both skip empty lists and start at 1, so
     * the counter equals the written column.
     */
    private static void setRACICellShapeValue(Map<String, Integer> map, List<List<JSONObject>> relationListJson,
                                              CellStyle style0, int row, HSSFSheet st, int cellTypeString, HSSFWorkbook wb, Map<String, Integer> raciMapCl) {
        int column = 1;
        int col = 1;
        for (List<JSONObject> list : relationListJson) {
            if (list.isEmpty()) {
                continue;
            }
            String id = list.get(0).getString("fileId");
            column = map.get(id);
            for (JSONObject jsonObject : list) {
                String val = getName(jsonObject);
                // The same rotated style object is filled again for every step, so all step-name
                // cells share one style.
                style0 = setCellStyle(wb, style0, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.TOP,
                        IndexedColors.SKY_BLUE.getIndex());
                setCellValue(st, row, column, val, style0);
                setCellBG(st, row, column, style0, false);
                int length = 0;
                try {
                    // Each step column is sized for one letter plus 3, which is 4 * 256 = 1024.
                    length = "R".getBytes("UTF-8").length + 3;
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                st.setColumnWidth((short) column, (short) (length * 256));
                column++;

                raciMapCl.put(jsonObject.getString("id"), col);
                col++;
            }

        }

    }

    /**
     * Fills row i + 2 for target step json. Every related step whose relation value mentions the
     * target adds its RACI letter to that step's column.
     */
    private static void setCellShapeRACI(List<List<JSONObject>> relationListJson, Map<String, Integer> raciMapCl, JSONObject json, HSSFSheet st, int cellTypeString, HSSFWorkbook wb,
                                         HSSFCellStyle setBorder, int i) {
        for (List<JSONObject> relationL : relationListJson) {
            String targetId = json.getString("id");
            for (JSONObject jsonObject : relationL) {
                List<Map<String, String>> listMap = getAttrValue(jsonObject, true, true);
                for (Map<String, String> map2 : listMap) {
                    Set<String> keySet = map2.keySet();
                    for (String key : keySet) {
                        String id = map2.get(key);
                        if (id != null && id.contains(targetId)) {
                            String raciValue = getRACI(key);
                            // 若已存在单元格，则追加新的RACI
                            int columnNum = raciMapCl.get(jsonObject.getString("id"));
                            HSSFRow hrs = st.getRow(i + 2);
                            if (hrs != null) {
                                HSSFCell cell = hrs.getCell(columnNum);
                                if (cell != null) {
                                    String cellValue = cell.getRichStringCellValue().getString();
                                    if (cellValue != null && !cellValue.equals("")) {
                                        raciValue = cellValue.trim() + "," + raciValue;
                                    }
                                }
                            }
                            // The style is chosen from the combined text, so a cell turns green
                            // once any appended letter is R.
                            boolean isR = raciValue.contains("R");
                            if (isR) {
                                setBorder = setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, true,
                                        IndexedColors.BRIGHT_GREEN.getIndex());
                            } else {
                                setBorder = setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, true,
                                        IndexedColors.WHITE.getIndex());
                            }

                            setCellValue(st, i + 2, raciMapCl.get(jsonObject.getString("id")), raciValue, 1, setBorder);
                        }

                    }
                }
            }
        }
    }

    /**
     * Each map from getAttrValue holds one entry, so only its first key is written, into the
     * column map gives for that key. The key must be present in map because its Integer is
     * unboxed.
     */
    private static void setAttrCellValue(HSSFSheet st, HSSFCellStyle setBorder, Map<String, Integer> map, int i,
                                         JSONObject json) {
        List<Map<String, String>> attrList = getAttrValue(json, false, false);
        for (Map<String, String> map2 : attrList) {
            Set<String> keySet = map2.keySet();
            for (String key : keySet) {
                setCellValue(st, i + 2, map.get(key), map2.get(key), 1, setBorder);
                int length = 0;
                try {
                    // Column width follows the last value written into the column: UTF-8 bytes
                    // plus 10, times 256.
                    length = map2.get(key).getBytes("UTF-8").length + 10;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                st.setColumnWidth((short) (map.get(key).intValue()), (short) (length * 256));
                break;
            }
        }
    }

    /**
     * Default overload that places step i in row i + 2 and RACI columns from column 3.
     */
    private static List<Map<String, String>> setRACICellValue(HSSFWorkbook wb, HSSFSheet st, HSSFCellStyle setBorder,
                                                              int i, JSONObject json, Map<String, Integer> colnumMap) {
        return setRACICellValue(wb, st, setBorder, i, json, colnumMap, 2, 3);
    }


    /**
     * 设置RACI值
     *
     * @param wb
     * @param st
     * @param setBorder
     * @param i
     * @param json
     * @param colnumMap
     */
    private static List<Map<String, String>> setRACICellValue(HSSFWorkbook wb, HSSFSheet st, HSSFCellStyle setBorder,
                                                              int i, JSONObject json, Map<String, Integer> colnumMap, int row, int column) {
        // Raw id lists are read from relation and organization attributes, and getHavingRACIValue
        // turns them into maps from id text to letter.
        List<Map<String, String>> raciList = getAttrValue(json, true, true);
        List<Map<String, String>> resultList = new ArrayList<>();
        getHavingRACIValue(raciList, resultList);

        setBorder = setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, true,
                IndexedColors.WHITE.getIndex());

        // The row is created if missing so that the styling and appending below have a row to
        // read.
        HSSFRow hr = st.getRow(row + i);
        // 若改行为空，创建一个空行
        if (null == hr) {
            hr = st.createRow(row + i);
        }

        // Every RACI column in this row first gets the white bordered style, so empty cells still
        // show borders.
        if (colnumMap != null) {
            for (int j = 0; j < colnumMap.size(); j++) {
                HSSFCell hc = hr.getCell(column + j);
                if (null == hc) {
                    hc = hr.createCell(column + j);
                }
                hc.setCellStyle(setBorder);
            }
        }

        Set<String> temp = new HashSet<>();
        Set<String> temp1 = new HashSet<>();
        for (Map<String, String> map : resultList) {
            Set<String> set = map.keySet();
            for (String key : set) {
                temp.add(map.get(key));
                // A key containing a comma lists several ids, and the letter is written into each
                // id's column. The test is indexOf > 0, so a key starting with a comma is treated
                // as a single id.
                if (key.indexOf(",") > 0) {
                    String[] keys = key.split(",");
                    if (map.get(key) != null && "R".equals(map.get(key))) {
                        // 当前R的个数
                        if (keys.length > 2) {
                            temp1.add("R");
                        }
                    }
                    for (String k : keys) {
                        // 若已存在单元格，则追加新的RACI
                        String raciValue = map.get(key);
                        HSSFRow hrs = st.getRow(i + row);
                        if (hrs != null) {
                            HSSFCell cell = null;
                            if (colnumMap != null && colnumMap.containsKey(k)) {
                                cell = hrs.getCell(colnumMap.get(k));
                            }
                            if (cell != null) {
                                String cellValue = cell.getRichStringCellValue().getString();
                                if (cellValue != null && !cellValue.equals("")) {
                                    raciValue = cellValue.trim() + "," + raciValue;
                                }
                            }
                        }
                        // An id with no RACI column gets -1, which the CellStyle overload of
                        // setCellValue treats as nothing to write.
                        int value = colnumMap != null && colnumMap.containsKey(k) ? colnumMap.get(k) : -1;
                        setCellValue(st, i + row, value, raciValue, setBorder);
                    }
                } else {
                    // 若已存在单元格，则追加新的RACI
                    String raciValue = map.get(key);
                    HSSFRow hrs = st.getRow(i + row);
                    if (hrs != null) {
                        HSSFCell cell = null;
                        if (colnumMap != null && colnumMap.containsKey(key)) {
                            cell = hrs.getCell(colnumMap.get(key));
                        }
                        if (cell != null) {
                            String cellValue = cell.getRichStringCellValue().getString();
                            if (cellValue != null && !cellValue.equals("")) {
                                raciValue = cellValue.trim() + "," + raciValue;
                            }
                        }
                    }
                    int value = colnumMap != null && colnumMap.containsKey(key) ? colnumMap.get(key) : -1;
                    setCellValue(st, i + row, value, raciValue, setBorder);
                }

            }
        }

        // A step with no R entry gets all its RACI cells filled yellow. The text stays, since
        // setCellBG keeps existing strings.
        if (!temp.contains("R")) {
            if (colnumMap != null) {
                int size = colnumMap.size();
                setBorder = setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, true,
                        IndexedColors.YELLOW.getIndex());
                for (int j = 0; j < size; j++) {
                    setCellBG(st, i + row, j + column, setBorder, false);
                }
            }
        }

        // A red row always also holds an R, so it never gets the yellow fill as well.
        if (temp1.contains("R")) {
            if (colnumMap != null) {
                int size = colnumMap.size();
                setBorder = setCellStyle(wb, "微软雅黑", 11, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, true,
                        IndexedColors.RED.getIndex());
                for (int j = 0; j < size; j++) {
                    setCellBG(st, i + row, j + column, setBorder, false);
                }
            }

        }
        return resultList;
    }

    /**
     * Builds one map per attribute entry from id text to letter, in I, C, A, R order. Two roles
     * with identical id text collide, so the later one wins: duty_r and notify_i both holding u1
     * give {u1: R}.
     */
    private static void getHavingRACIValue(List<Map<String, String>> raciList,
                                           List<Map<String, String>> resultList) {
        for (Map<String, String> mapRACI : raciList) {
            String I = mapRACI.get("notify_i");
            String C = mapRACI.get("counselor_c");
            String A = mapRACI.get("approval_a");
            String R = mapRACI.get("duty_r");
            Map<String, String> map = new HashMap<>();
            if (I != null && !I.isEmpty()) {
                map.put(getIds(I), "I");
            }
            if (C != null && !C.isEmpty()) {
                map.put(getIds(C), "C");
            }
            if (A != null && !A.isEmpty()) {
                map.put(getIds(A), "A");
            }
            if (R != null && !R.isEmpty()) {
                map.put(getIds(R), "R");
            }
            if (!map.isEmpty()) {
                resultList.add(map);
            }

        }
    }

    /**
     * Removes duplicate ids while keeping comma joining. Example: a,b,a becomes a,b or b,a, since
     * HashSet order is not fixed. A string with no comma, or one starting with a comma, is
     * returned unchanged.
     */
    private static String getIds(String ids) {
        StringBuilder sb = new StringBuilder();
        Set<String> set = new HashSet<>();
        if (ids.indexOf(",") > 0) {
            String[] strs = ids.split(",");
            for (String s : strs) {
                set.add(s);
            }
            for (String str : set) {
                sb.append(str).append(",");
            }
            String reslutId = sb.toString();
            reslutId = reslutId.substring(0, reslutId.lastIndexOf(","));
            return reslutId;
        }
        return ids;

    }


    /**
     * Each call creates a new style and a new font in the workbook, so styles are never shared
     * between calls.
     */
    public static HSSFCellStyle setCellStyle(HSSFWorkbook wb, String fontName, int fontHeighe,
                                             HorizontalAlignment center, VerticalAlignment center2, boolean wapText, int bg) {
        HSSFCellStyle setBorder = wb.createCellStyle();

        serBorderValue(wb, fontName, fontHeighe, center, center2, wapText, bg, setBorder);
        setPatternBorder(setBorder);
        return setBorder;
    }

    /**
     * Sets font name and size, alignment, solid foreground fill color and wrap text on the given
     * style.
     */
    private static void serBorderValue(HSSFWorkbook wb, String fontName, int fontHeighe,
                                       HorizontalAlignment center, VerticalAlignment center2, boolean wapText, int bg, HSSFCellStyle setBorder) {
        HSSFFont font = wb.createFont();
        // 字体
        font.setFontName(fontName);
        // 字号
        font.setFontHeightInPoints((short) fontHeighe);
        setBorder.setFont(font);
        // 对齐方式
        setBorder.setAlignment(center);
        setBorder.setVerticalAlignment(center2);
        setBorder.setFillForegroundColor((short) bg);
        setBorder.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        setBorder.setWrapText(wapText);
    }

    /**
     * Fills an existing style object instead of creating one, which lets callers keep settings
     * such as rotation. Wrap text is left as it was.
     */
    private static CellStyle setCellStyle(HSSFWorkbook wb, CellStyle setBorder, String fontName, int fontHeighe,
                                          HorizontalAlignment alignment, VerticalAlignment verAlignment, int bg) {
        HSSFFont font = wb.createFont();
        // 字体
        font.setFontName(fontName);
        // 字号
        font.setFontHeightInPoints((short) fontHeighe);
        setBorder.setFont(font);
        // 对齐方式
        setBorder.setAlignment(alignment);
        setBorder.setVerticalAlignment(verAlignment);
        setBorder.setFillForegroundColor((short) bg);
        setBorder.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        setPatternBorder(setBorder);
        return setBorder;
    }

    /**
     * Adds a thin black border on all four sides and sets horizontal alignment to center,
     * replacing any alignment set earlier.
     */
    private static void setPatternBorder(HSSFCellStyle cellStyle) {
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setBorderBottom(BorderStyle.THIN);
        cellStyle.setBottomBorderColor(HSSFColor.BLACK.index);
        cellStyle.setBorderLeft(BorderStyle.THIN);
        cellStyle.setLeftBorderColor(HSSFColor.BLACK.index);
        cellStyle.setBorderRight(BorderStyle.THIN);
        cellStyle.setRightBorderColor(HSSFColor.BLACK.index);
        cellStyle.setBorderTop(BorderStyle.THIN);
        cellStyle.setTopBorderColor(HSSFColor.BLACK.index);
    }

    private static void setPatternBorder(CellStyle cellStyle) {
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setBorderBottom(BorderStyle.THIN);
        cellStyle.setBottomBorderColor(HSSFColor.BLACK.index);
        cellStyle.setBorderLeft(BorderStyle.THIN);
        cellStyle.setLeftBorderColor(HSSFColor.BLACK.index);
        cellStyle.setBorderRight(BorderStyle.THIN);
        cellStyle.setRightBorderColor(HSSFColor.BLACK.index);
        cellStyle.setBorderTop(BorderStyle.THIN);
        cellStyle.setTopBorderColor(HSSFColor.BLACK.index);
    }

    /**
     * Collects the key of every attribute entry that has a value, across all steps, then removes
     * the four RACI keys so only plain attribute names remain.
     */
    private static Set<String> getAttrName(List<JSONObject> list) {
        Set<String> set = new HashSet<>();
        for (JSONObject json : list) {
            JSONObject dataJson = json.getJSONObject("dataAttributes");
            if (dataJson.get("attributesJsonArray").getClass().getName().contains("JSONArray")) {
                JSONArray arr = dataJson.getJSONArray("attributesJsonArray");
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject jsonObj = arr.getJSONObject(i);
                    if (jsonObj != null && !"null".equals(jsonObj.toString())) {
                        if (jsonObj.containsKey("value")) {
                            set.add(jsonObj.getString("key"));
                        }
                    }
                }

            }
        }
        set.remove("notify_i");
        set.remove("counselor_c");
        set.remove("approval_a");
        set.remove("duty_r");
        return set;
    }


    /**
     * Orders steps by name when byName is set. Otherwise it orders by step number, comparing
     * numerically when both numbers pass OutputUtil.isPositiveInteger and as strings in every
     * other case.
     */
    private static class ComparatorJson implements Comparator<JSONObject> {

        private boolean byName = false;

        public void setByName(boolean byName) {
            this.byName = byName;
        }

        public int compare(JSONObject json1, JSONObject json2) {
            if (byName) {
                return getName(json1).compareTo(getName(json2));
            }
            String number1 = getNum(json1);
            String number2 = getNum(json2);

            // Example: numbers 9 and 10 sort as 9 then 10 numerically. Compared as strings, 10
            // would come first because the character 1 sorts before 9.
            if(OutputUtil.isPositiveInteger(number1) && OutputUtil.isPositiveInteger(number2)){
                Integer n1 = 0;
                Integer n2 = 0;
                n1 = Integer.parseInt(number1);
                n2 = Integer.parseInt(number2);
                return n1.compareTo(n2);
            }

            return number1.compareTo(number2);

        }

    }

    /**
     * Returns the number field of privateAttributeContent when that is a JSON object, and an empty
     * string in every other case.
     */
    public static String getNum(JSONObject json) {
        JSONObject dataJson = json.getJSONObject("dataAttributes");
        if (dataJson.containsKey("privateAttributeContent")
                && dataJson.get("privateAttributeContent").getClass().getName().contains("JSONObject")) {
            return dataJson.getJSONObject("privateAttributeContent").getString("number");
        } else {
            return "";
        }

    }

    private static String getDesc(JSONObject json) {
        JSONObject dataJson = json.getJSONObject("dataAttributes");
        return dataJson.getString("shapeDesc");
    }

    /**
     * Creates the row and cell if missing. Cell type 1 is POI's string type, so value is stored as
     * text with the given style.
     */
    private static HSSFCell setCellValue(HSSFSheet st, int row, int column, String value, int cellType,
                                         HSSFCellStyle setBorder) {

        HSSFRow hrs = st.getRow(row);
        // 若改行为空，创建一个空行
        if (null == hrs) {
            hrs = st.createRow(row);
        }
        HSSFCell cell = hrs.getCell(column);
        if (null == cell) {
            cell = hrs.createCell(column);
        }
        cell.setCellType(cellType);
        cell.setCellValue(value);
        cell.setCellStyle(setBorder);
        return cell;
    }

    /**
     * Column -1 means no column was found: nothing is written and null is returned. A null value
     * is written as an empty string.
     */
    private static HSSFCell setCellValue(HSSFSheet st, int row, int column, String value, CellStyle setBorder) {
        if (column == -1) {
            return null;
        }
        if (value == null) {
            value = "";
        }

        HSSFRow hrs = st.getRow(row);
        // 若改行为空，创建一个空行
        if (null == hrs) {
            hrs = st.createRow(row);
        }
        HSSFCell cell = hrs.getCell(column);
        if (null == cell) {
            cell = hrs.createCell(column);
        }
        cell.setCellValue(value);
        cell.setCellStyle(setBorder);
        return cell;
    }

    /**
     * Gives a cell the style without changing its text, creating an empty cell when none exists.
     * The style object passed in is modified, so every cell sharing it is affected.
     */
    private static void setCellBG(HSSFSheet st, int row, int column, CellStyle setBorder, boolean isLeft) {

        HSSFRow hrs = st.getRow(row);
        // 若改行为空，创建一个空行
        if (null == hrs) {
            hrs = st.createRow(row);
        }
        HSSFCell cell = hrs.getCell(column);
        if (null == cell) {
            cell = hrs.createCell(column);
            cell.setCellValue("");
        } else {
            cell.setCellValue(cell.getStringCellValue());
        }
        // The border call resets horizontal alignment to center, so the left alignment for isLeft
        // has to be applied after it.
        setPatternBorder(setBorder);
        if (isLeft) {
            setBorder.setAlignment(HorizontalAlignment.LEFT);
            setBorder.setVerticalAlignment(VerticalAlignment.CENTER);
        }
        cell.setCellStyle(setBorder);
    }

    private static String getName(JSONObject json) {
        return json.getString("text");
    }

    /**
     * 获取属性
     *
     * @param json
     * @param isRelation
     *            是否为返回relation类型
     * @param isRACI
     *            是否为获取RACI属性
     * @return
     */
    private static List<Map<String, String>> getAttrValue(JSONObject json, boolean isRelation, boolean isRACI) {
        // Returns a list of one-entry maps, one per matching attribute. isRelation chooses
        // relation and organization entries over plain ones, and isRACI chooses raw ids over
        // database text.
        List<Map<String, String>> list = new ArrayList<>();
        JSONObject dataJson = json.getJSONObject("dataAttributes");
        if (dataJson.get("attributesJsonArray").getClass().getName().contains("JSONArray")) {
            JSONArray arr = dataJson.getJSONArray("attributesJsonArray");
            for (int i = 0; i < arr.size(); i++) {
                JSONObject jsonObj = arr.getJSONObject(i);
                if (jsonObj != null && !"null".equals(jsonObj.toString())) {
                    if (isRelation) {
                        getRelationJson(isRACI, list, jsonObj);
                    } else {
                        getNotRelationJson(list, jsonObj);
                    }
                }
            }

        }
        return list;
    }

    /**
     * Skips any entry whose key contains one of the RACI keys. Relation values are replaced by
     * their text from the database before storing.
     */
    private static void getNotRelationJson(List<Map<String, String>> list, JSONObject jsonObj) {
        if (jsonObj.containsKey("value")) {
            if (jsonObj.getString("key").contains("duty_r") || jsonObj.getString("key").contains("approval_a")
                    || jsonObj.getString("key").contains("counselor_c")
                    || jsonObj.getString("key").contains("notify_i")) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            String value = jsonObj.getString("value");

            if ("relation".equals(jsonObj.getString("type"))) {
                value = getValueFromDB(jsonObj.getString("value"));
            }
            map.put(jsonObj.getString("key"), value);
            list.add(map);

        }

    }

    /**
     * With isRACI, relation values keep their ids with brackets and quotes stripped, and
     * organization values also turn spaces into commas. Without isRACI, relation values become
     * database text.
     */
    private static void getRelationJson(boolean isRACI, List<Map<String, String>> list, JSONObject jsonObj) {
        if (jsonObj.containsKey("value") && "relation".equals(jsonObj.getString("type"))) {
            Map<String, String> map = new HashMap<>();
            if (isRACI) {
                map.put(jsonObj.getString("key"),
                        jsonObj.getString("value").replace("[", "").replace("]", "").replace("\"", ""));
            } else {
                String value = getValueFromDB(jsonObj.getString("value"));
                map.put(jsonObj.getString("key"), value);
            }
            list.add(map);
        }
        if (jsonObj.containsKey("value") && "awsorg".equals(jsonObj.getString("type"))) {
            Map<String, String> map = new HashMap<>();
            if (isRACI) {
                map.put(jsonObj.getString("key"), jsonObj.getString("value").replace("[", "").replace("]", "")
                        .replace("\"", "").replace(" ", ","));
            }
            // An organization entry is always added. Without isRACI its map is empty, and readers
            // then find no key in it.
            list.add(map);
        }
    }

    /**
     * Quotes and deduplicates the ids, asks the DAO for their values, and joins the results with
     * commas. An empty result gives an empty string.
     */
    private static String getValueFromDB(String ids) {
        String shapeId = createIds(ids);
        List<String> list = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getRelationValue(shapeId);
        if (!list.isEmpty()) {
            StringBuilder result = new StringBuilder();
            for (String value : list) {
                result.append(value).append(",");
            }
            String re = result.toString();
            re = re.substring(0, re.lastIndexOf(","));
            return re;
        } else {
            return "";
        }

    }

    /**
     * Attaches a comment box to cell, always anchored from column 4, row 2 to column 6, row 5 of
     * the sheet, whatever the cell's position.
     */
    private static void setComment(HSSFWorkbook wb, HSSFSheet st, Cell cell, String commentText, String author) {
        HSSFCreationHelper createHelper = wb.getCreationHelper();
        Drawing patriarch = st.createDrawingPatriarch();
        // RACI注释
        HSSFClientAnchor clientAnchor = new HSSFClientAnchor(0, 0, 0, 0, (short) 4, 2, (short) 6, 5);
        Comment comment = patriarch.createCellComment(clientAnchor);
        RichTextString commentString = createHelper.createRichTextString(commentText);
        comment.setString(commentString);
        comment.setAuthor(author);
        cell.setCellComment(comment);
    }

    /**
     * 创建ID
     *
     * @param ids
     */
    private static String createIds(String ids) {
        // 获取属性中所有id
        Set<String> set = new HashSet<>();
        // Splits only when a comma appears after the first character. Each id is trimmed and
        // deduplicated.
        if (ids.indexOf(",") > 0) {
            String[] strs = ids.split(",");
            for (String id : strs) {
                set.add(id.trim());
            }
        } else {
            set.add(ids.trim());
        }
        // 拼接SQL语句（转义单引号）
        StringBuilder sb = new StringBuilder();
        for (String id : set) {
            // Each id is wrapped in single quotes, with embedded quotes doubled. Example: a and
            // b'c give 'a','b''c' in HashSet order, and the last comma is cut.
            sb.append("'").append(id.replace("'", "''")).append("',");
        }
        String shapeId = sb.toString();
        shapeId = shapeId.substring(0, shapeId.lastIndexOf(","));
        return shapeId;
    }
}
