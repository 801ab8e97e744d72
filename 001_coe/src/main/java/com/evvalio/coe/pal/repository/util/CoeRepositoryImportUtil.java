/*
 * Imports an uploaded Excel workbook as new repository models of the "org.normal" method, one per
 * sheet, each with a generated diagram definition. importOrgModel reads the sheets and builds a
 * model and a definition skeleton for each. getMethodElementsJSONArray turns each sheet's rows
 * into shapes and the linkers that join them. Sheet names of the form parent#name nest one sheet's
 * model under another's, and getSheetLevel derives the depth of that nesting from the raw parent
 * names. Within a sheet, rows form a tree through their parent numbers: getElementWidth gives each
 * row a level and a subtree width, rows are sorted by level and sibling index and placed left to
 * right on their level, and runJs evaluates the size expressions in the method's shape
 * definitions. A public overload lays out rows that arrive already parsed, using the rows' own
 * ids, a caller's starting z-order and a vertical offset.
 */
package com.evvalio.coe.pal.repository.util;

import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCUtil;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.designer.manage.CoeDesignerAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.util.ReadExcelUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class CoeRepositoryImportUtil {
    public static final String IMPORT_TEMPLATE = "import";
    public static final String ORG_TEMPLATE = "ORG model import template.xls";
    /**
     * Column titles handed to readExcel; the row keys read later are the lower-case forms
     * "number", "type", "name" and "parent number".
     */
    public static final String[] ORG_TITLES = new String[] { "Number", "Type", "Name", "Parent Number" };
    /**
     * Separates a parent sheet name from a sheet's own name inside a sheet name. The last
     * occurrence splits, so "A#B#C" gives parent "A#B" and name "C".
     */
    public static final String MODEL_NAME_SPLIT = "#";

    /**
     * Builds every model and its definition in memory, then inserts the models, then stores the
     * definitions. A row that fails validation in any sheet therefore throws before anything is
     * written. An unreadable or empty workbook yields an error response rather than an exception,
     * while row-validation and layout errors propagate as exceptions.
     */
    public ResponseObject importOrgModel(UserContext uc, String wsId, String pId, String fileName) throws Exception {
        ResponseObject ro = ResponseObject.newOkResponse();
        String methodId = "org.normal";
        // Opens the temporary upload area with the given file name and the user's session, so
        // getFilePath resolves to the uploaded xls file.
        DCContext dcContext = DCUtil.createTempFileContext("_bpm.coe", "_import", null, "xls");
        dcContext.setFileName(fileName);
        dcContext.setSession(uc);

        ReadExcelUtil readUtil = new ReadExcelUtil();
        JSONArray excelSheetArray = null;
        try {
            // Each array entry is one sheet object, with "sheetName" and a "data" array of row
            // objects keyed by the column titles.
            excelSheetArray = readUtil.readExcel(dcContext.getFilePath(), ORG_TITLES);
        } catch (IOException e) {
            e.printStackTrace();
            ro = ResponseObject.newErrResponse(e.getCause().getMessage());
            return ro;
        }

        // A null or empty result stops the import with an error response before any model is
        // created.
        if (excelSheetArray == null || excelSheetArray.size() == 0) {
            ro = ResponseObject.newErrResponse("Excel格式错误或内容为空");
            return ro;
        }

        // Default level for sheets whose parent sheet cannot be found: one below the cached pId
        // model, or 1 when pId is not in the cache. Sheets that name no parent at all keep the
        // level getRepositoryModel computed.
        PALRepositoryModel parentModel = PALRepositoryCache.getCache().get(pId);
        int level = 1;
        if (parentModel != null) {
            level = parentModel.getLevel() + 1;
        }

        // Keyed by the sheet's own name, in sheet order. Two sheets with the same final segment
        // share a key, so only the later one's model and definition are kept.
        Map<String, PALRepositoryModelImpl> repositoryMap = new LinkedHashMap<String, PALRepositoryModelImpl>();
        JSONObject repositoryFiles = new JSONObject();
        for (int i = 0; i < excelSheetArray.size(); i++) {
            JSONObject sheet = excelSheetArray.getJSONObject(i);
            String sheetName = sheet.getString("sheetName");
            // With no separator, lastIndexOf is -1, so the whole sheet name becomes the name and
            // the parent is pId. "Dept#Team" yields name "Team" and a provisional parent "Dept",
            // which is a sheet name, not an id, until the second loop resolves it.
            String name = sheetName.substring(sheetName.lastIndexOf(MODEL_NAME_SPLIT) + 1);
            String parentId = sheetName.contains(MODEL_NAME_SPLIT)
                    ? sheetName.substring(0, sheetName.lastIndexOf(MODEL_NAME_SPLIT)) : pId;
            PALRepositoryModelImpl model = getRepositoryModel(uc, wsId, parentId, name, "org", "org.normal");
            repositoryMap.put(name, model);
            JSONObject repositoryFile = getMethodJSONObject(model);
            JSONArray data = sheet.getJSONArray("data");
            // Converts the rows into shape and linker objects keyed by id and stores them as the
            // definition's "elements". Throws on any row with no positive Number or no Type.
            JSONObject repositoryFileElements = getMethodElementsJSONArray(data, methodId, sheetName);
            repositoryFile.put("elements", repositoryFileElements);
            repositoryFiles.put(name, repositoryFile);
        }

        PALRepository dao = new PALRepository();
        // Snapshot of each sheet's raw parent name, taken before the next loop overwrites parentId
        // with generated ids, because getSheetLevel must walk the chain by sheet names.
        Map<String, String> sheetParents = new HashMap<String, String>();
        for (Map.Entry<String, PALRepositoryModelImpl> entry : repositoryMap.entrySet()) {
            sheetParents.put(entry.getKey(), entry.getValue().getParentId());
        }
        for (Map.Entry<String, PALRepositoryModelImpl> entry : repositoryMap.entrySet()) {
            PALRepositoryModelImpl model = entry.getValue();
            String parentId = model.getParentId();
            // Sheets directly under pId are inserted unchanged. Otherwise the parent name either
            // matches another sheet, whose generated id becomes the parent, or matches none, and
            // then the sheet is moved under pId.
            if (!parentId.equals(pId)) {
                if (repositoryMap.containsKey(parentId)) {
                    model.setParentId(repositoryMap.get(parentId).getId());
                    // Example, with level L for sheet A: sheets "A", "A#B" and "B#C" give B the
                    // level getSheetLevel("A") + 1 = L + 1, and C the level (L + 1) + 1 = L + 2.
                    // Sheet order does not matter, since every id exists before this loop.
                    model.setLevel(getSheetLevel(sheetParents, repositoryMap, parentId, pId, level) + 1);
                } else {
                    // The unmatched parent text is kept in the stored name. Sheet "X#Y" with no
                    // sheet named X is inserted as "X#Y" directly under pId at the default level.
                    // Its map key stays "Y", so its definition is still found.
                    model.setName(model.getParentId() + MODEL_NAME_SPLIT + model.getName());
                    model.setParentId(pId);
                    model.setLevel(level);
                }
            }
            // setFilePath runs after each model's insert, and all of this happens before any
            // definition is stored.
            dao.insert(model);
            CoeDesignerUtil.setFilePath(model);
        }

        // Runs only after every model is inserted. Each definition is looked up by the same
        // sheet-name key the model was stored under.
        for (Map.Entry<String, PALRepositoryModelImpl> entry : repositoryMap.entrySet()) {
            String id = entry.getValue().getId();
            BaseModel defineModel = CoeDesignerUtil.createModel(id, 0);
            String name = entry.getKey();
            JSONObject definition = repositoryFiles.getJSONObject(name);
            defineModel.setDefinition(definition.toString());
            CoeDesignerAPIManager.getInstance().storeDefinition(defineModel);
        }

        return ro;
    }

    /**
     * Returns a sheet's final level by following sheetParents upward. A sheet directly under pId
     * returns its own model's level. A sheet whose parent is another sheet returns that parent's
     * level plus one. A sheet with an unmatched parent returns the default level, which matches
     * where importOrgModel relocates it. All lookups use sheet names, never ids.
     */
    private int getSheetLevel(Map<String, String> sheetParents, Map<String, PALRepositoryModelImpl> repositoryMap,
            String name, String pId, int level) {
        String parentId = sheetParents.get(name);
        if (parentId.equals(pId)) {
            return repositoryMap.get(name).getLevel();
        }
        if (repositoryMap.containsKey(parentId)) {
            return getSheetLevel(sheetParents, repositoryMap, parentId, pId, level) + 1;
        }
        return level;
    }

    /**
     * Creates an unsaved model whose fresh UUID serves as both id and versionId, at version 1 and
     * unpublished. The current user is creator and modifier, and one current timestamp is used for
     * both dates. A separate UUID fills plRid.
     */
    private PALRepositoryModelImpl getRepositoryModel(UserContext uc, String wsId, String pId, String name,
            String category, String methodId) {
        PALRepositoryModelImpl model = new PALRepositoryModelImpl();
        String id = UUIDGener.getUUID();
        model.setId(id);
        model.setWsId(wsId);
        model.setName(name);
        model.setNo("");
        PALRepositoryModel coeProcessLevelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(pId);
        // Only an id-length pId (36 or more characters) that the process-level DAO resolves gives
        // parent level + 1. A provisional sheet name or an unknown id gives level 1. The DAO is
        // queried before the length check in either case.
        if (pId.length() >= 36 && coeProcessLevelModel != null) {
            model.setLevel(coeProcessLevelModel.getLevel() + 1);
        } else {
            model.setLevel(1);
        }
        model.setParentId(pId);
        model.setOrderIndex(1);
        model.setDesc("");
        model.setBottomLevel(0);
        model.setOwnerDept("");
        model.setOwnerUser("");
        model.setMilestone("");
        model.setExecType(0);
        model.setSystemName("-1");
        model.setAWSProcessId("");
        model.setDiagramUrl("");
        model.setColor("#FFF");
        model.setMethodCategory(category);
        model.setMethodId(methodId);
        model.setVersion(1);
        model.setVersionId(id);
        model.setHistoryMaxVersion("0");
        model.setSystemFile(false);
        model.setUse(true);
        model.setPublish(false);
        model.setPlRid(UUIDGener.getUUID());
        model.setCreateUser(uc.getUID());
        model.setModifyUser(uc.getUID());
        Timestamp nowTime = new Timestamp(System.currentTimeMillis());
        model.setCreateDate(nowTime);
        model.setModifyDate(nowTime);
        model.setViewCount(0L);
        return model;
    }

    /**
     * Builds the definition skeleton that importOrgModel later extends with "elements": a fixed
     * 1600 by 2500 gridded page, empty process properties, and coeProperties mirroring the model's
     * id, name, version and versionId.
     */
    private JSONObject getMethodJSONObject(PALRepositoryModel model) {
        JSONObject object = new JSONObject();
        object.put("uuid", model.getId());
        JSONObject page = new JSONObject();
        page.put("height", 2500);
        page.put("width", 1600);
        page.put("padding", 60);
        page.put("showGrid", true);
        page.put("gridSize", 15);
        page.put("backgroundColor", "255,255,255");
        object.put("page", page);
        JSONObject processProperties = new JSONObject();
        processProperties.put("categoryName", "");
        processProperties.put("processGroupName", "");
        processProperties.put("versionId", "");
        processProperties.put("uuid", "");
        object.put("processProperties", processProperties);
        JSONObject coeProperties = new JSONObject();
        coeProperties.put("ver", model.getVersion());
        coeProperties.put("fileName", model.getName());
        coeProperties.put("uuid", model.getId());
        coeProperties.put("versionId", model.getVersionId());
        coeProperties.put("update", false);
        coeProperties.put("versionUuid", model.getVersionId());
        object.put("coeProperties", coeProperties);
        object.put("processDocument", "");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formats the model's modify date, so getRepositoryModel must already have set it.
        object.put("updateTime", df.format(model.getModifyDate()));
        return object;
    }

    /**
     * Converts one sheet's rows into a map from generated element id to shape object, plus one
     * linker for each row whose parent row was placed. Rows are validated, linked into a tree by
     * parent number, measured, sorted so parents come first, and then laid out level by level.
     */
    private JSONObject getMethodElementsJSONArray(JSONArray elements, String methodId, String sheetName)
            throws Exception {
        JSONObject object = new JSONObject();
        JSONObject elementNumberMap = new JSONObject();
        JSONObject elementPNumberMap = new JSONObject();
        for (int i = 0; i < elements.size(); i++) {
            JSONObject element = JSONObject.parseObject(elements.getString(i));
            // The Number is read as a double and truncated, so a missing or zero value, or one
            // below one such as 0.5, fails. The reported row number is the loop index offset by
            // two.
            if (!element.containsKey("number") || (int) element.getDoubleValue("number") < 1) {
                throw new Exception("Sheet [" + sheetName + "] 的第" + (i + 2) + "行的'Number'不允许为空");
            }
            if (!element.containsKey("type") || element.getString("type") == null
                    || "".equals(element.getString("type"))) {
                throw new Exception("Sheet [" + sheetName + "] 的第" + (i + 2) + "行的'Type'不允许为空");
            }
            // Rows are keyed by the string form of Number, so a repeated Number keeps only the
            // later row in this map.
            elementNumberMap.put(element.getString("number"), element);
        }

        for (int i = 0; i < elements.size(); i++) {
            // Each row is parsed again into a fresh object, which replaces the first pass's entry.
            // Index, and later level and width, are then written onto one object that both maps
            // reference.
            JSONObject element = JSONObject.parseObject(elements.getString(i));
            JSONArray pNumberArray = new JSONArray();
            String pNumber = element.containsKey("parent number") ? element.getString("parent number") : "-1";
            // A row with no parent number, or one naming no existing row, hangs under the root key
            // "-1". Example: rows 1 (no parent), 2 (parent 1) and 3 (parent 9) give the child
            // lists "-1" -> [1, 3] and "1" -> [2].
            pNumber = elementNumberMap.containsKey(pNumber) ? pNumber : "-1";
            if (elementPNumberMap.containsKey(pNumber)) {
                pNumberArray = elementPNumberMap.getJSONArray(pNumber);
            }
            // index is the 1-based position among siblings in row order. In the example, row 1
            // gets 1, row 3 gets 2 and row 2 gets 1.
            element.put("index", pNumberArray.size() + 1);
            elementNumberMap.put(element.getString("number"), element);
            pNumberArray.add(element);
            elementPNumberMap.put(pNumber, pNumberArray);
        }

        // Walks down from the root and writes "level" and "width" onto every row it reaches. The
        // total width it returns is not used here.
        getElementWidth(elementNumberMap, elementPNumberMap, "-1");

        List<JSONObject> list = new ArrayList<JSONObject>();
        Set<String> names = elementNumberMap.keySet();
        for (String name : names) {
            list.add(elementNumberMap.getJSONObject(name));
        }
        // Orders rows by level, then by sibling index, so each row follows every row of a lower
        // level, including its parent. Collections.sort is stable, so rows with equal keys keep
        // the list's order.
        Collections.sort(list, new Comparator1());

        JSONObject methodDefine = CoeDesignerUtil.getMethodDefine(methodId);
        JSONObject methodCategory = methodDefine.getJSONObject("methodCategory");
        JSONObject methodShapes = methodDefine.getJSONObject("methodShapes");
        Map<String, String> numberIdMap = new HashMap<String, String>();
        Map<Integer, Integer> levelWidth = new HashMap<Integer, Integer>();
        int pageEdge = 100;
        JSONArray emptyJSONArray = new JSONArray();
        // zindex grows by one for each shape, and by one more before a shape that has a parent,
        // which leaves a slot for its linker.
        int zindex = 1;
        for (JSONObject jsonObject : list) {
            // 根据 type 从图形仓库获取图形信息
            String number = jsonObject.getString("number");
            String parentNumber = jsonObject.containsKey("parent number") ? jsonObject.getString("parent number") : "";
            // parentNumber here is the raw cell value, so a parent that names no existing row
            // neither reserves a linker slot nor gets a linker.
            if (elementNumberMap.containsKey(parentNumber)) {
                zindex++;
            }
            // Element ids are fresh UUIDs with the dashes removed and an underscore prefix.
            // numberIdMap lets a child find its parent's id.
            String id = "_" + new UtilString(UUIDGener.getUUID()).replace("-", "");
            numberIdMap.put(number, id);
            JSONObject excelData = elementNumberMap.getJSONObject(number);
            // The row's Type must be a key of the method's shape definitions. The definition is
            // parsed into a new object for each row.
            JSONObject shape = JSONObject.parseObject(methodShapes.getString(excelData.getString("type")));
            // 图形基本部分
            JSONObject element = new JSONObject();
            element.put("id", id);
            element.put("name", shape.getString("name"));
            element.put("title", shape.getString("title"));
            element.put("text", excelData.containsKey("name") ? validateJson(excelData.getString("name")) : "");
            element.put("category", shape.getString("category"));
            element.put("group", "");
            element.put("groupName", "");
            element.put("locked", false);
            element.put("link", "");
            element.put("children", emptyJSONArray);
            element.put("parent", "");
            element.put("orderIndex", 0);
            element.put("resizeDir", new String[] { "tl", "tr", "br", "bl" });
            // 图形 attribute
            JSONObject attribute = new JSONObject();
            attribute.put("container", false);
            attribute.put("visible", true);
            attribute.put("rotatable", false);
            attribute.put("linkable", true);
            attribute.put("editable", true);
            attribute.put("markerOffset", 5);
            element.put("attribute", attribute);
            // 图形 dataAttributes
            JSONArray dataAttributes = JSONArray.parseArray(methodCategory.getString("dataAttributes"));
            JSONObject AWSProperties = new JSONObject();
            AWSProperties.put("name", "AWSProperties");
            AWSProperties.put("type", "string");
            AWSProperties.put("value", "");
            AWSProperties.put("category", "default");
            AWSProperties.put("id", "_" + new UtilString(UUIDGener.getUUID()).replace("-", ""));
            AWSProperties.put("linksArray", emptyJSONArray);
            AWSProperties.put("attributesContent", "");
            AWSProperties.put("attributesJsonArray", emptyJSONArray);
            AWSProperties.put("privateAttribute", emptyJSONArray);
            AWSProperties.put("privateAttributeContent", emptyJSONArray);
            AWSProperties.put("privateShapesName", emptyJSONArray);
            AWSProperties.put("shapeGroupId", "");
            AWSProperties.put("isCopy", "");
            AWSProperties.put("shapeDesc", "");
            AWSProperties.put("upFilesArray", emptyJSONArray);
            AWSProperties.put("relevanceShapes", emptyJSONArray);
            for (int index = 0; index < dataAttributes.size(); index++) {
                String attributeId = "_" + new UtilString(UUIDGener.getUUID()).replace("-", "");
                dataAttributes.getJSONObject(index).put("id", attributeId);
            }
            dataAttributes.add(AWSProperties);
            element.put("dataAttributes", dataAttributes);
            // 图形 props
            int width = validateJson(excelData.getInteger("width"));
            int level = validateJson(excelData.getInteger("level"));
            int x = 0, y = 0;
            int w = validateJson(shape.getJSONObject("props").getInteger("w"));
            int h = validateJson(shape.getJSONObject("props").getInteger("h"));
            int currentWidth = 50;
            if (levelWidth.containsKey(level)) {
                currentWidth = levelWidth.get(level) + 50;
            }
            // Centres the shape in its subtree's slot on its level. Example: the first level-1
            // shape, with subtree width 290 and w 100, has currentWidth 50, so x = 50 + 145 - 50 +
            // 100 = 245. levelWidth[1] becomes 340, so the next level-1 shape starts from
            // currentWidth 390.
            x = currentWidth + width / 2 - w / 2 + pageEdge;
            // Each level sits h + 50 below the one above, starting from a margin of 100. With h
            // 70, level 1 is at y 100 and level 2 at y 220.
            y = (level - 1) * (h + 50) + pageEdge;
            // 异常数据，退到一级层次
            if (y < 0) {
                y = 100;
            }
            // Records the right edge of the span used so far on this level, so the next shape on
            // this level starts 50 past it.
            levelWidth.put(level, currentWidth + width);

            JSONObject props = new JSONObject();
            props.put("w", w);
            props.put("h", h);
            props.put("x", x);
            props.put("y", y);
            props.put("zindex", zindex);
            props.put("angle", 0);
            element.put("props", props);
            // 图形 shapeStyle
            JSONObject shapeStyle = new JSONObject();
            shapeStyle.put("alpha", 1);
            element.put("shapeStyle", shapeStyle);
            // 图形 lineStyle
            JSONObject lineStyle = JSONObject.parseObject(shape.getString("lineStyle"));
            // The shape's own line style is kept, but its "lineStyle" field is forced to solid.
            lineStyle.put("lineStyle", "solid");
            element.put("lineStyle", lineStyle);
            // 图形 fillStyle
            JSONObject fillStyle = JSONObject.parseObject(shape.getString("fillStyle"));
            // The shape's fill angle is stored as an expression string. It is evaluated with runJs
            // and stored as a number.
            fillStyle.put("angle", Double.parseDouble(runJs(fillStyle.getString("angle"))));
            if (!fillStyle.containsKey("color")) {
                // White is used when the shape's fill style names no colour.
                fillStyle.put("color", "255,255,255");
            }

            element.put("fillStyle", fillStyle);
            // 图形 fontStyle
            JSONObject fontStyle = new JSONObject();
            fontStyle.put("fontFamily", "Arial");
            fontStyle.put("size", 13);
            fontStyle.put("color", "50,50,50");
            fontStyle.put("bold", false);
            fontStyle.put("italic", false);
            fontStyle.put("underline", false);
            fontStyle.put("textAlign", "center");
            fontStyle.put("vAlign", "middle");
            fontStyle.put("orientation", "vertical");
            element.put("fontStyle", fontStyle);
            // 图形 path
            JSONArray path = JSONArray.parseArray(shape.getString("path"));
            JSONArray newPath = new JSONArray();
            for (int j = 0; j < path.size(); j++) {
                JSONObject actions = path.getJSONObject(j);
                // A path entry whose actions refer to "rectangle" is replaced by an explicit move,
                // three lines and a close around the w by h box. Other entries are kept as they
                // are.
                if (actions.containsKey("actions") && actions.get("actions").toString().contains("ref")) {
                    String ref = actions.getJSONObject("actions").getString("ref");
                    if (ref.equals("rectangle")) {
                        JSONArray newActions = new JSONArray();
                        newActions.add(JSONObject.parseObject("{\"action\": \"move\", \"x\": \"0\", \"y\": \"0\"}"));
                        newActions.add(JSONObject.parseObject("{\"action\": \"line\", \"x\": \"w\", \"y\": \"0\"}"));
                        newActions.add(JSONObject.parseObject("{\"action\": \"line\", \"x\": \"w\", \"y\": \"h\"}"));
                        newActions.add(JSONObject.parseObject("{\"action\": \"line\", \"x\": \"0\", \"y\": \"h\"}"));
                        newActions.add(JSONObject.parseObject("{\"action\": \"close\"}"));
                        actions.put("actions", newActions);
                    }
                }
                newPath.add(actions);
            }
            element.put("path", newPath);
            // 图形 textBlock
            JSONObject textBlock = JSONObject.parseObject(shape.getString("textBlock"));
            element.put("textBlock", textBlock);
            JSONObject textBlockFinal = new JSONObject();
            // Substitutes the shape's w and h into the text block expressions before evaluation.
            // For example, with w 100 and h 70, "w-20" becomes "100-20" and evaluates to 80.0. The
            // raw expressions stay under "textBlock".
            String textBlockX = textBlock.getString("x").replace("w", w + "").replace("h", h + "");
            String textBlockY = textBlock.getString("y").replace("w", w + "").replace("h", h + "");
            String textBlockW = textBlock.getString("w").replace("w", w + "").replace("h", h + "");
            String textBlockH = textBlock.getString("h").replace("w", w + "").replace("h", h + "");
            // 解决计算 textBlockX,textBlockY，textBlockW,textBlockH 值为0的问题
            if (textBlockX.equals("0")) {
                textBlockX = "0.0";
            }
            if (textBlockY.equals("0")) {
                textBlockY = "0.0";
            }
            if (textBlockW.equals("0")) {
                textBlockW = "0.0";
            }
            if (textBlockH.equals("0")) {
                textBlockH = "0.0";
            }

            // runJs evaluates the substituted arithmetic, and its string result is parsed as a
            // double.
            textBlockFinal.put("x", Double.parseDouble(runJs(textBlockX).toString()));
            textBlockFinal.put("y", Double.parseDouble(runJs(textBlockY).toString()));
            textBlockFinal.put("w", Double.parseDouble(runJs(textBlockW).toString()));
            textBlockFinal.put("h", Double.parseDouble(runJs(textBlockH).toString()));
            element.put("textBlockFinal", textBlockFinal);
            // 图形 anchors
            JSONArray anchors = new JSONArray();
            // Shapes without anchors get four: the midpoints of the top, bottom, left and right
            // edges, written as w/h expressions.
            if (shape.containsKey("anchors")) {
                anchors = shape.getJSONArray("anchors");
            } else {
                JSONObject anchors1 = new JSONObject();
                anchors1.put("x", "w/2");
                anchors1.put("y", "0");
                anchors.add(anchors1);
                JSONObject anchors2 = new JSONObject();
                anchors2.put("x", "w/2");
                anchors2.put("y", "h");
                anchors.add(anchors2);
                JSONObject anchors3 = new JSONObject();
                anchors3.put("x", "0");
                anchors3.put("y", "h/2");
                anchors.add(anchors3);
                JSONObject anchors4 = new JSONObject();
                anchors4.put("x", "w");
                anchors4.put("y", "h/2");
                anchors.add(anchors4);
            }
            element.put("anchors", anchors);
            element.put("resizeable", "1");
            // Because parents sort first, the parent shape is normally already in object. The
            // linker takes the slot zindex - 1 reserved earlier. Example: a root shape takes
            // zindex 1. Its child bumps zindex to 3, takes 3 itself and gives its linker 2.
            if (elementNumberMap.containsKey(parentNumber)) {
                String mapId = numberIdMap.get(parentNumber);
                if (object.containsKey(mapId)) {
                    JSONObject linker = addLinker(object.getJSONObject(mapId), element, zindex - 1);
                    object.put(linker.getString("id"), linker);
                }
            }
            // Moves past this shape's slot. The next shape that has a parent bumps zindex again
            // for its linker.
            zindex++;
            object.put(id, element);
        }

        return object;
    }

    /**
     * Recursively returns the width of the subtree under pNumber. Along the way it writes each
     * child's level, which is the parent's level + 1 (children of the root "-1" get level 1), and
     * each row's width.
     */
    private int getElementWidth(JSONObject elementNumberMap, JSONObject elementPNumberMap, String pNumber) {
        int width = 0;
        int level = 1;
        if (elementNumberMap.containsKey(pNumber)) {
            level = validateJson(elementNumberMap.getJSONObject(pNumber).getInteger("level")) + 1;
        }
        if (elementPNumberMap.containsKey(pNumber)) {
            JSONArray subElements = elementPNumberMap.getJSONArray(pNumber);
            for (int i = 0; i < subElements.size(); i++) {
                String number = subElements.getJSONObject(i).getString("number");
                // Level is written before recursing, because the child's own call reads it to give
                // grandchildren level + 1.
                elementNumberMap.getJSONObject(number).put("level", level);
                width += getElementWidth(elementNumberMap, elementPNumberMap,
                        subElements.getJSONObject(i).getString("number"));
            }
            // Sums the children's widths plus a 50 gap between each neighbouring pair. Two leaves
            // give 120 + 120 + 50 = 290; three give 460.
            width += (subElements.size() - 1) * 50;
        } else {
            // A row with no children takes a fixed width of 120.
            width = 120;
        }
        if (elementNumberMap.containsKey(pNumber)) {
            // The root "-1" is not a row, so its total width is only returned, not stored.
            elementNumberMap.getJSONObject(pNumber).put("width", width);
        }

        return width;
    }

    /**
     * Builds an elbow connector from the bottom centre of the parent shape to the top centre of
     * the child, with bends half-way between them vertically. Both shapes' props must already hold
     * x, y, w and h.
     */
    private JSONObject addLinker(JSONObject pElement, JSONObject element, int zindex) {
        JSONObject linker = new JSONObject();
        linker.put("id", "_" + new UtilString(UUIDGener.getUUID()).replace("-", ""));
        linker.put("name", "linker");
        linker.put("text", "");
        linker.put("group", "");
        linker.put("linkerType", "broken");
        JSONObject fromProps = pElement.getJSONObject("props");
        JSONObject toProps = element.getJSONObject("props");
        int fromX = validateJson(fromProps.getInteger("x"));
        int fromY = validateJson(fromProps.getInteger("y"));
        int fromW = validateJson(fromProps.getInteger("w"));
        int fromH = validateJson(fromProps.getInteger("h"));
        int toX = validateJson(toProps.getInteger("x"));
        int toY = validateJson(toProps.getInteger("y"));
        int toW = validateJson(toProps.getInteger("w"));
        JSONObject from = new JSONObject();
        from.put("x", fromX + fromW / 2);
        from.put("y", fromY + fromH);
        from.put("angle", 4.712389);
        from.put("id", pElement.getString("id"));
        JSONObject to = new JSONObject();
        to.put("x", toX + toW / 2);
        to.put("y", toY);
        to.put("angle", 1.5707963267948966);
        to.put("id", element.getString("id"));
        JSONArray points = new JSONArray();
        JSONObject point1 = new JSONObject();
        point1.put("x", validateJson(from.getInteger("x")));
        // Example: a parent at x 245, y 100, w 100, h 70 and a child at x 200, y 220, w 100 give
        // from (295, 170), to (250, 220) and bend points (295, 195) and (250, 195).
        point1.put("y", (validateJson(from.getInteger("y")) + validateJson(to.getInteger("y"))) / 2);
        points.add(point1);
        JSONObject point2 = new JSONObject();
        point2.put("x", validateJson(to.getInteger("x")));
        point2.put("y", (validateJson(from.getInteger("y")) + validateJson(to.getInteger("y"))) / 2);
        points.add(point2);
        linker.put("points", points);
        linker.put("locked", false);
        JSONArray dataAttributes = new JSONArray();
        JSONObject dataAttribute1 = new JSONObject();
        dataAttribute1.put("name", "AWSProperties");
        dataAttribute1.put("type", "string");
        dataAttribute1.put("value", "");
        dataAttribute1.put("category", "default");
        dataAttribute1.put("id", "AWSPropertiesID");
        linker.put("dataAttributes", dataAttributes);
        linker.put("orderIndex", 0);
        JSONObject props = new JSONObject();
        props.put("zindex", zindex);
        linker.put("props", props);
        JSONObject lineStyle = new JSONObject();
        lineStyle.put("lineWidth", 2);
        lineStyle.put("lineColor", "50,50,50");
        lineStyle.put("lineStyle", "solid");
        lineStyle.put("beginArrowStyle", "none");
        lineStyle.put("endArrowStyle", "solidArrow");
        linker.put("lineStyle", lineStyle);
        JSONObject fontStyle = new JSONObject();
        fontStyle.put("fontFamily", "Arial");
        fontStyle.put("size", 13);
        fontStyle.put("color", "50,50,50");
        fontStyle.put("bold", false);
        fontStyle.put("italic", false);
        fontStyle.put("underline", false);
        fontStyle.put("textAlign", "centers");
        linker.put("fontStyle", fontStyle);
        linker.put("from", from);
        linker.put("to", to);
        return linker;
    }

    /**
     * Orders rows by tree level, then by sibling index. Both fields must be set, which the index
     * pass and getElementWidth do for rows reached from the root.
     */
    private static class Comparator1 implements Comparator<JSONObject> {
        @Override
        public int compare(JSONObject m1, JSONObject m2) {
            Integer l1 = m1.getInteger("level");
            Integer l2 = m2.getInteger("level");
            int result = l1.compareTo(l2);
            if (result == 0) {
                Integer i1 = m1.getInteger("index");
                Integer i2 = m2.getInteger("index");
                result = i1.compareTo(i2);
            }
            return result;
        }
    }

    /**
     * Uses the same layout as the sheet import, but for rows that arrive already parsed. Rows are
     * neither validated nor reparsed, and each shape keeps the row's own "id". Z-order starts from
     * the caller's zindex, and every shape is shifted down by initY. Returns shapes and linkers
     * keyed by id.
     */
    public JSONObject getMethodElementsJSONArray(JSONArray elements, String methodId, double initX, double initY,
            double zindex) throws Exception {
        JSONObject object = new JSONObject();
        JSONObject elementNumberMap = new JSONObject();
        JSONObject elementPNumberMap = new JSONObject();
        for (int i = 0; i < elements.size(); i++) {
            // No Number or Type check is made here, and a repeated Number keeps only the later row
            // in the map.
            JSONObject element = elements.getJSONObject(i);
            elementNumberMap.put(element.getString("number"), element);
        }

        for (int i = 0; i < elements.size(); i++) {
            JSONObject element = elements.getJSONObject(i);
            JSONArray pNumberArray = new JSONArray();
            String pNumber = element.containsKey("parent number") ? element.getString("parent number") : "-1";
            pNumber = elementNumberMap.containsKey(pNumber) ? pNumber : "-1";
            if (elementPNumberMap.containsKey(pNumber)) {
                pNumberArray = elementPNumberMap.getJSONArray(pNumber);
            }
            element.put("index", pNumberArray.size() + 1);
            elementNumberMap.put(element.getString("number"), element);
            pNumberArray.add(element);
            elementPNumberMap.put(pNumber, pNumberArray);
        }

        getElementWidth(elementNumberMap, elementPNumberMap, "-1");

        List<JSONObject> list = new ArrayList<JSONObject>();
        Set<String> names = elementNumberMap.keySet();
        for (String name : names) {
            list.add(elementNumberMap.getJSONObject(name));
        }
        Collections.sort(list, new Comparator1());

        JSONObject methodDefine = CoeDesignerUtil.getMethodDefine(methodId);
        JSONObject methodCategory = methodDefine.getJSONObject("methodCategory");
        JSONObject methodShapes = methodDefine.getJSONObject("methodShapes");
        Map<String, String> numberIdMap = new HashMap<String, String>();
        Map<Integer, Integer> levelWidth = new HashMap<Integer, Integer>();
        int pageEdge = 100;
        JSONArray emptyJSONArray = new JSONArray();
        int count = 0;
        for (JSONObject jsonObject : list) {
            count++;
            // Every ninth shape in sorted order starts a new band: initY grows by 100 and the
            // per-level spans reset, so x placement restarts from the left. With 20 rows, shapes 9
            // and 18 each start a band.
            if (count % 9 == 0) {
                initY += 100;
                levelWidth = new HashMap<Integer, Integer>();
            }
            // 根据 type 从图形仓库获取图形信息
            String number = jsonObject.getString("number");
            String parentNumber = jsonObject.containsKey("parent number") ? jsonObject.getString("parent number") : "";
            if (elementNumberMap.containsKey(parentNumber)) {
                zindex++;
            }
            // Ids come from the rows, so callers must supply each row's "id"; rows that share an
            // id overwrite each other in the result.
            String id = jsonObject.getString("id");
            numberIdMap.put(number, id);
            JSONObject excelData = elementNumberMap.getJSONObject(number);
            JSONObject shape = methodShapes.getJSONObject(excelData.getString("type"));
            // 图形基本部分
            JSONObject element = new JSONObject();
            element.put("id", id);
            element.put("name", shape.getString("name"));
            element.put("title", shape.getString("title"));
            element.put("text", excelData.containsKey("name") ? validateJson(excelData.getString("name")) : "");
            element.put("category", shape.getString("category"));
            element.put("group", "");
            element.put("groupName", "");
            element.put("locked", false);
            element.put("link", "");
            element.put("children", emptyJSONArray);
            element.put("parent", "");
            element.put("orderIndex", 0);
            element.put("resizeDir", new String[] { "tl", "tr", "br", "bl" });
            // 图形 attribute
            JSONObject attribute = new JSONObject();
            attribute.put("container", false);
            attribute.put("visible", true);
            attribute.put("rotatable", false);
            attribute.put("linkable", true);
            attribute.put("editable", true);
            attribute.put("markerOffset", 5);
            element.put("attribute", attribute);
            // 图形 dataAttributes
            JSONArray dataAttributes = JSONArray.parseArray(methodCategory.getString("dataAttributes"));
            JSONObject AWSProperties = new JSONObject();
            AWSProperties.put("name", "AWSProperties");
            AWSProperties.put("type", "string");
            AWSProperties.put("value", "");
            AWSProperties.put("category", "default");
            AWSProperties.put("id", "_" + new UtilString(UUIDGener.getUUID()).replace("-", ""));
            AWSProperties.put("linksArray", emptyJSONArray);
            AWSProperties.put("attributesContent", "");
            AWSProperties.put("attributesJsonArray", emptyJSONArray);
            AWSProperties.put("privateAttribute", emptyJSONArray);
            AWSProperties.put("privateAttributeContent", emptyJSONArray);
            // For the "data.form" method, the AWSProperties entry carries fixed private attribute
            // text instead of empty arrays.
            if ("data.form".equals(methodId)) {
                AWSProperties.put("privateAttribute", "{'type':'类型'}");
                AWSProperties.put("privateAttributeContent", "电子表单");
            }
            AWSProperties.put("privateShapesName", emptyJSONArray);
            AWSProperties.put("shapeGroupId", "");
            AWSProperties.put("isCopy", "");
            AWSProperties.put("shapeDesc", "");
            AWSProperties.put("upFilesArray", emptyJSONArray);
            AWSProperties.put("relevanceShapes", emptyJSONArray);
            for (int index = 0; index < dataAttributes.size(); index++) {
                String attributeId = "_" + new UtilString(UUIDGener.getUUID()).replace("-", "");
                dataAttributes.getJSONObject(index).put("id", attributeId);
            }
            dataAttributes.add(AWSProperties);
            element.put("dataAttributes", dataAttributes);
            // 图形 props
            int width = validateJson(excelData.getInteger("width"));
            int level = validateJson(excelData.getInteger("level"));
            int x = 0, y = 0;
            int w = validateJson(shape.getJSONObject("props").getInteger("w"));
            int h = validateJson(shape.getJSONObject("props").getInteger("h"));
            int currentWidth = 50;
            if (levelWidth.containsKey(level)) {
                currentWidth = levelWidth.get(level) + 50;
            }
            x = currentWidth + width / 2 - w / 2 + pageEdge;
            // Uses the same spacing as the sheet import, plus the current band offset initY
            // truncated to int.
            y = (level - 1) * (h + 50) + pageEdge + (int) initY;
            // 异常数据，退到一级层次
            if (y < 0) {
                y = 100;
            }
            levelWidth.put(level, currentWidth + width);

            JSONObject props = new JSONObject();
            props.put("w", w);
            props.put("h", h);
            props.put("x", x);
            props.put("y", y);
            props.put("zindex", zindex);
            props.put("angle", 0);
            element.put("props", props);
            // 图形 shapeStyle
            JSONObject shapeStyle = new JSONObject();
            shapeStyle.put("alpha", 1);
            element.put("shapeStyle", shapeStyle);
            // 图形 lineStyle
            JSONObject lineStyle = shape.getJSONObject("lineStyle");
            // Shapes without a line style get a default solid grey line of width 2. An existing
            // style is forced to solid.
            if (lineStyle == null || lineStyle.isEmpty()) {
                lineStyle = new JSONObject();
                lineStyle.put("lineWidth", 2);
                lineStyle.put("lineColor", "50,50,50");
                lineStyle.put("lineStyle", "solid");
                element.put("lineStyle", lineStyle);
            } else {
                lineStyle.put("lineStyle", "solid");
                element.put("lineStyle", lineStyle);
            }
            // 图形 fillStyle
            JSONObject fillStyle = shape.getJSONObject("fillStyle");
            // Shapes without a fill style get solid white. An existing style has its angle
            // evaluated, and white is added when it sets no colour.
            if (fillStyle == null || fillStyle.isEmpty()) {
                fillStyle = new JSONObject();
                fillStyle.put("type", "solid");
                fillStyle.put("color", "255,255,255");
                element.put("fillStyle", fillStyle);
            } else {
                fillStyle.put("angle", Double.parseDouble(runJs(fillStyle.getString("angle"))));
                if (!fillStyle.containsKey("color")) {
                    fillStyle.put("color", "255,255,255");
                }
                element.put("fillStyle", fillStyle);
            }
            // 图形 fontStyle
            JSONObject fontStyle = new JSONObject();
            fontStyle.put("fontFamily", "Arial");
            fontStyle.put("size", 13);
            fontStyle.put("color", "50,50,50");
            fontStyle.put("bold", false);
            fontStyle.put("italic", false);
            fontStyle.put("underline", false);
            fontStyle.put("textAlign", "center");
            fontStyle.put("vAlign", "middle");
            fontStyle.put("orientation", "vertical");
            element.put("fontStyle", fontStyle);
            // 图形 path
            JSONArray path = JSONArray.parseArray(shape.getString("path"));
            JSONArray newPath = new JSONArray();
            for (int j = 0; j < path.size(); j++) {
                JSONObject actions = path.getJSONObject(j);
                if (actions.containsKey("actions") && actions.get("actions").toString().contains("ref")) {
                    String ref = actions.getJSONObject("actions").getString("ref");
                    if (ref.equals("rectangle")) {
                        JSONArray newActions = new JSONArray();
                        newActions.add(JSONObject.parseObject("{\"action\": \"move\", \"x\": \"0\", \"y\": \"0\"}"));
                        newActions.add(JSONObject.parseObject("{\"action\": \"line\", \"x\": \"w\", \"y\": \"0\"}"));
                        newActions.add(JSONObject.parseObject("{\"action\": \"line\", \"x\": \"w\", \"y\": \"h\"}"));
                        newActions.add(JSONObject.parseObject("{\"action\": \"line\", \"x\": \"0\", \"y\": \"h\"}"));
                        newActions.add(JSONObject.parseObject("{\"action\": \"close\"}"));
                        actions.put("actions", newActions);
                    }
                }
                newPath.add(actions);
            }
            element.put("path", newPath);
            // 图形 textBlock
            JSONObject textBlock = JSONObject.parseObject(shape.getString("textBlock"));
            element.put("textBlock", textBlock);
            JSONObject textBlockFinal = new JSONObject();
            String textBlockX = textBlock.getString("x").replace("w", w + "").replace("h", h + "");
            String textBlockY = textBlock.getString("y").replace("w", w + "").replace("h", h + "");
            String textBlockW = textBlock.getString("w").replace("w", w + "").replace("h", h + "");
            String textBlockH = textBlock.getString("h").replace("w", w + "").replace("h", h + "");
            // 解决计算 textBlockX,textBlockY，textBlockW,textBlockH 值为0的问题
            if (textBlockX.equals("0")) {
                textBlockX = "0.0";
            }
            if (textBlockY.equals("0")) {
                textBlockY = "0.0";
            }
            if (textBlockW.equals("0")) {
                textBlockW = "0.0";
            }
            if (textBlockH.equals("0")) {
                textBlockH = "0.0";
            }

            textBlockFinal.put("x", Double.parseDouble(runJs(textBlockX).toString()));
            textBlockFinal.put("y", Double.parseDouble(runJs(textBlockY).toString()));
            textBlockFinal.put("w", Double.parseDouble(runJs(textBlockW).toString()));
            textBlockFinal.put("h", Double.parseDouble(runJs(textBlockH).toString()));
            element.put("textBlockFinal", textBlockFinal);
            //图形anchors
            JSONArray anchors = new JSONArray();
            if (shape.containsKey("anchors")) {
                // Parsed from the string form, so each element gets its own anchor array.
                anchors = JSONArray.parseArray(shape.getString("anchors"));
            } else {
                JSONObject anchors1 = new JSONObject();
                anchors1.put("x", "w/2");
                anchors1.put("y", "0");
                anchors.add(anchors1);
                JSONObject anchors2 = new JSONObject();
                anchors2.put("x", "w/2");
                anchors2.put("y", "h");
                anchors.add(anchors2);
                JSONObject anchors3 = new JSONObject();
                anchors3.put("x", "0");
                anchors3.put("y", "h/2");
                anchors.add(anchors3);
                JSONObject anchors4 = new JSONObject();
                anchors4.put("x", "w");
                anchors4.put("y", "h/2");
                anchors.add(anchors4);
            }
            element.put("anchors", anchors);
            element.put("resizeable", "1");
            if (elementNumberMap.containsKey(parentNumber)) {
                String mapId = numberIdMap.get(parentNumber);
                if (object.containsKey(mapId)) {
                    // zindex is a double here, so it is truncated before taking the slot reserved
                    // below the child.
                    JSONObject linker = addLinker(object.getJSONObject(mapId), element, (int) zindex - 1);
                    object.put(linker.getString("id"), linker);
                }
            }
            zindex++;
            object.put(id, element);
        }

        return object;
    }

    /**
     * Missing text becomes the empty string.
     */
    private String validateJson(String name) {
        return name == null ? "" : name;
    }

    /**
     * Missing numbers become 0, which keeps the layout arithmetic from unboxing null.
     */
    private int validateJson(Integer index) {
        return index == null ? 0 : index;
    }

    /**
     * Evaluates an expression with Rhino in a fresh scope of standard objects, so built-ins such
     * as Math are available, and returns the result's string form. Evaluation errors propagate to
     * the caller.
     */
    private String runJs(String val) {
        String jsVal = "";
        try {
            // Context.exit in the finally block pairs with this enter on the current thread, even
            // when evaluation throws.
            Context cx = Context.enter();
            Scriptable scope = cx.initStandardObjects();
            Object result = cx.evaluateString(scope, val, null, 1, null);
            jsVal = Context.toString(result);
        } finally {
            Context.exit();
        }
        return jsVal;
    }

}
