/*
 * Fills the JSON data maps that FreeMarker Word templates read, then renders a template into an
 * output file. The default setters put empty strings under "pl_" and "shape_" keys built from
 * method attribute keys. The table and row methods then overwrite those keys with real shape
 * values. Those values come from DesignerShapeRelationDao rows and the designer elements that
 * CoeDesignerUtil.getShapeMessageJson2 loads per file. Text bound for the XML output passes
 * through specialCharTransfer, and newlines become WRAPSTRING. Some methods take a caller-owned
 * element list and a set of loaded file ids, so each file is loaded once across calls.
 */
package com.evvalio.coe.pal.output.util;

import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.org.model.RoleModel;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OutputWordUtil {
	/**
	 * Key names used in the template data maps. SHAPE_NAME, SHAPE_NUMBER and SERIAL_NUMBER are
	 * written by the methods below. Other keys are formed at run time as "pl_" or "shape_" plus a
	 * method attribute key, so a template must use those same composed names.
	 */
	public static final String DEPARTMENT = "department";
	public static final String POSITION = "position";
	public static final String COMPANY = "company";
	public static final String GENERATEDATE = "generate_date";

	public static final String ORGDUTIE = "org_dutie";

	public static final String TABLE_REPOSITORY = "repository_table";
	public static final String TABLE_REPOSITORY_SHAPE = "repository_shape_table";

	public static final String TABLE_INSTITUTION = "institution_table";
	public static final String TABLE_FORM = "form_table";
	public static final String TABLE_IT_SYSTEM = "itsystem_table";
	public static final String TABLE_KPI = "KPI_table";
	public static final String TABLE_DANGER = "danger_table";
	public static final String TABLE_REGULATE = "regulate_table";
	public static final String REPOSITORY_NAME = "repository_name";
	public static final String PL_NUMBER = "pl_number";
	public static final String PL_RESPONSIBLE_PERSON = "pl_responsible_person";
	public static final String PL_RESPONSIBLE_DEPARTMENT = "pl_responsible_department";
	public static final String PL_EXECUTIVE_ARM = "pl_executive_arm";
	public static final String PL_INPUT = "pl_input";
	public static final String PL_OUTPUT = "pl_output";
	public static final String PL_DESC = "pl_desc";
	public static final String PL_CREATE_USER = "pl_create_user";
	public static final String PL_VERSION = "pl_version";
	public static final String PL_RESPONSIBILITY = "pl_responsibility";
	public static final String PL_BUSINESS = "pl_business";
	public static final String PL_LEAD_PROCESS = "pl_lead_process";
	public static final String PL_REAR_PROCESS = "pl_rear_process";
	public static final String PL_ITSYSTEM = "pl_itsystem";
	public static final String PL_DIAGRAM = "pl_diagram";
	public static final String PL_DIAGRAM_WIDTH = "pl_diagram_width";
	public static final String PL_DIAGRAM_HEIGHT = "pl_diagram_height";
	public static final int PL_DIAGRAM_MAX_WIDTH = 480;
	public static final int PL_DIAGRAM_MAX_HEIGHT = 676;
	public static final String SERIAL_NUMBER = "serial_number";
	public static final String SHAPE_ID = "shape_id";
	public static final String SHAPE_NAME = "shape_name";
	public static final String SHAPE_NUMBER = "shape_number";
	public static final String SHAPE_DESC = "shape_desc";
	public static final String SHAPE_INSTITUTION = "shape_institution";
	public static final String SHAPE_DANGER = "shape_danger";
	public static final String SHAPE_KPI = "shape_kpi";
	public static final String SHAPE_FORM = "shape_form";
	public static final String SHAPE_HANDLE_TIME = "shape_handle_time";
	public static final String SHAPE_ITSYSTEM = "shape_itsystem";
	public static final String SHAPE_VERSION = "shape_version";
	public static final String SHAPE_APPLICATION_SCOPE = "shape_application_scope";
	public static final String SHAPE_TARGET_VALUE = "shape_target_value";
	public static final String SHAPE_DUTY_R = "shape_duty_r";

	public static final String SHAPE_BUSINESS = "shape_business";

	public static final String SHAPE_INPUT = "shape_input";
	public static final String SHAPE_OUT = "shape_out";
	public static final String SHAPE_EFFECT = "shape_effect";
	public static final String SHAPE_PROBABILITY = "shape_probability";
	public static final String SHAPE_TARGET = "shape_target";
	public static final String SHAPE_FREQUENCY = "shape_frequency";
	public static final String SHAPE_MEASURE = "shape_measure";

	public static final String SHAPE_CALCULATION_METHOD = "shape_calculation_method";
	public static final String SHAPE_CALCULATION_PROPORTION = "shape_calculation_proportion";
	public static final String SHAPE_CALCULATION_FREQUENCY = "shape_calculation_frequency";

	public static final String SHAPE_RELATION_NAME = "shape_relation_name";

	// Word XML paragraph that replaces line breaks in exported text
	public static final String WRAPSTRING = "<w:p wsp:rsidR=\"00D30121\" wsp:rsidRDefault=\"00D30121\"><w:pPr><w:pStyle w:val=\"ARISTEXT\"/><w:spacing w:after=\"0\" w:line=\"240\" w:line-rule=\"auto\"/><w:ind w:first-line=\"0\"/><w:rPr><wx:font wx:val=\"宋体\"/><w:color w:val=\"FF0000\"/><w:sz w:val=\"22\"/><w:sz-cs w:val=\"22\"/></w:rPr></w:pPr></w:p>";

	/**
	 * Loads template tempName from directory tempPath and renders dataMap into the file docName,
	 * reading and writing UTF-8. Each exception caught here is only printed; nothing is thrown to
	 * or returned to the caller.
	 */
	public static void createDoc(JSONObject dataMap, String tempPath, String tempName, String docName) {
		Configuration configuration = new Configuration();
		configuration.setDefaultEncoding("UTF-8");
		try {
			// UtilFile is passed where FreeMarker expects a File, so tempPath names the template
			// directory that tempName is resolved against.
			UtilFile temps = new UtilFile(tempPath);
			configuration.setDirectoryForTemplateLoading(temps);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Template t = null;
		try {
			t = configuration.getTemplate(tempName, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Opening the FileOutputStream creates docName or truncates an existing file before any
		// rendering happens.
		File outFile = new File(docName);
		Writer out = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Template expressions are resolved against dataMap's keys. flush pushes the buffered
			// writer's content to the file before it is closed.
			t.process(dataMap, out);
			out.flush();
			out.close();
		} catch (TemplateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same rendering as createDoc, except that processing runs only when both the template and the
	 * writer were created. A failed template load can therefore leave an empty docName file
	 * behind.
	 */
	public static void createDoc2(JSONObject dataMap, String tempPath, String tempName, String docName) {
		Configuration configuration = new Configuration();
		configuration.setDefaultEncoding("UTF-8");
		try {
			UtilFile temps = new UtilFile(tempPath);
			configuration.setDirectoryForTemplateLoading(temps);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Template t = null;
		try {
			t = configuration.getTemplate(tempName, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		File outFile = new File(docName);
		Writer out = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (t != null && out != null) {
				t.process(dataMap, out);
				out.flush();
				out.close();				
			}
		} catch (TemplateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * methodScope is a comma-separated list of method ids, and ids unknown to PALMethodCache are
	 * skipped. Every attribute of the found methods whose scope contains "%" gets "pl_" + key = ""
	 * in dataMap. A template that names such a key then finds a value even when the repository
	 * supplies none. Run this before writing real values, because it overwrites any existing
	 * entry.
	 */
	public static void setRepositoryDefaultValue(String methodScope, JSONObject dataMap) {
		List<PALMethodAttributeModel> attributes = new ArrayList<PALMethodAttributeModel>();
		String[] methodIds = methodScope.split(",");
		for (String methodId : methodIds) {
			PALMethodModel palMethodModel;
			palMethodModel = PALMethodCache.getPALMethodModelById(methodId);
			if (palMethodModel != null) {
				attributes.addAll(palMethodModel.getAttributes());
			}
		}
		if (attributes != null) {
			for (PALMethodAttributeModel attribute : attributes) {
				String scope = attribute.getScope();
				// This is a contains test, so a scope of exactly "%" matches and so does any
				// longer scope string holding "%".
				if (scope.indexOf("%") > -1) {
					dataMap.put("pl_" + attribute.getKey(), "");
				}
			}
		}

	}
	
	/**
	 * Behaves exactly like setRepositoryDefaultValue: it seeds "pl_" + key = "" for every
	 * attribute whose scope contains "%".
	 */
	public static void setRepositoryDefaultValue2(String methodScope, JSONObject dataMap) {
		List<PALMethodAttributeModel> attributes = new ArrayList<PALMethodAttributeModel>();
		String[] methodIds = methodScope.split(",");
		for (String methodId : methodIds) {
			PALMethodModel palMethodModel;
			palMethodModel = PALMethodCache.getPALMethodModelById(methodId);
			if (palMethodModel != null) {
				attributes.addAll(palMethodModel.getAttributes());
			}
		}
		if (attributes != null) {
			for (PALMethodAttributeModel attribute : attributes) {
				String scope = attribute.getScope();
				if (scope.indexOf("%") > -1) {
					dataMap.put("pl_" + attribute.getKey(), "");
				}
			}
		}

	}

	/**
	 * Seeds a table row with empty values for every shape-level attribute of the repository's
	 * method. The repository is found by id in PALRepositoryCache. Callers seed first and
	 * overwrite afterwards, because later puts replace these blanks.
	 */
	public static void setShapeDefaultValue(String repositoryId, JSONObject _tr) {
		List<PALMethodAttributeModel> attributes = new ArrayList<PALMethodAttributeModel>();
		PALRepositoryModel repositoryModel = PALRepositoryCache.getCache().get(repositoryId);
		String methodId = repositoryModel.getMethodId();
		// The text before the first "." picks the attribute source. For "control.risk",
		// substring(0, 7) gives "control", and the row gets the combined attributes of
		// control.kpi, control.policy and control.risk. Any other prefix uses only the
		// repository's own method.
		if ("control".equals(methodId.substring(0, methodId.indexOf(".")))) {
			PALMethodModel palMethodModel_kpi = PALMethodCache.getPALMethodModelById("control.kpi");
			PALMethodModel palMethodModel_policy = PALMethodCache.getPALMethodModelById("control.policy");
			PALMethodModel palMethodModel_risk = PALMethodCache.getPALMethodModelById("control.risk");
			attributes.addAll(palMethodModel_kpi.getAttributes());
			attributes.addAll(palMethodModel_policy.getAttributes());
			attributes.addAll(palMethodModel_risk.getAttributes());
		} else {
			PALMethodModel palMethodModel;
			palMethodModel = PALMethodCache.getPALMethodModelById(repositoryModel.getMethodId());
			attributes.addAll(palMethodModel.getAttributes());
		}
		_tr.put(SHAPE_NUMBER, "");
		_tr.put(SHAPE_NAME, "");
		if (attributes != null) {
			for (PALMethodAttributeModel attribute : attributes) {
				String scope = attribute.getScope();
				// A scope of exactly "%" gets no "shape_" key. A scope that only contains "%" gets
				// a "shape_" default here and also a "pl_" default from setRepositoryDefaultValue.
				if (!"%".equals(scope)) {
					_tr.put("shape_" + attribute.getKey(), "");
				}
				// Organization attributes also get paired "_org" and "_role" keys.
				// setRelationShapeValueByOrgAndRole reads these back as its starting text, so they
				// must exist before it runs.
				if ("organization".equals(attribute.getGroupPath())) {
					_tr.put("shape_" + attribute.getKey() + "_org", "");
					_tr.put("shape_" + attribute.getKey() + "_role", "");
				}
			}
		}
	}
	
	/**
	 * Same seeding as setShapeDefaultValue. Callers here pass an element's "pid" as the repository
	 * id.
	 */
	public static void setShapeDefaultValue2(String repositoryId, JSONObject _tr) {
		List<PALMethodAttributeModel> attributes = new ArrayList<PALMethodAttributeModel>();
		PALRepositoryModel repositoryModel = PALRepositoryCache.getCache().get(repositoryId);
		String methodId = repositoryModel.getMethodId();
		if ("control".equals(methodId.substring(0, methodId.indexOf(".")))) {
			PALMethodModel palMethodModel_kpi = PALMethodCache.getPALMethodModelById("control.kpi");
			PALMethodModel palMethodModel_policy = PALMethodCache.getPALMethodModelById("control.policy");
			PALMethodModel palMethodModel_risk = PALMethodCache.getPALMethodModelById("control.risk");
			attributes.addAll(palMethodModel_kpi.getAttributes());
			attributes.addAll(palMethodModel_policy.getAttributes());
			attributes.addAll(palMethodModel_risk.getAttributes());
		} else {
			PALMethodModel palMethodModel;
			palMethodModel = PALMethodCache.getPALMethodModelById(repositoryModel.getMethodId());
			attributes.addAll(palMethodModel.getAttributes());
		}
		_tr.put(SHAPE_NUMBER, "");
		_tr.put(SHAPE_NAME, "");
		if (attributes != null) {
			for (PALMethodAttributeModel attribute : attributes) {
				String scope = attribute.getScope();
				if (!"%".equals(scope)) {
					_tr.put("shape_" + attribute.getKey(), "");
				}
				if ("organization".equals(attribute.getGroupPath())) {
					_tr.put("shape_" + attribute.getKey() + "_org", "");
					_tr.put("shape_" + attribute.getKey() + "_role", "");
				}
			}
		}
	} 

	/**
	 * Splits text on separator, drops repeated items while keeping first-seen order, and always
	 * rejoins with commas. Example: "a,b,a" with "," gives "a,b". Null or empty text gives "".
	 */
	public static String removeRepeat(String text, String separator) {
		Set<String> set = string2set(text, separator);
		return set2string(set);
	}

	/**
	 * separator is a regular expression, as String.split takes it. LinkedHashSet keeps insertion
	 * order. Trailing empty items are dropped by split, but a middle one survives: "a,,b" yields
	 * {"a", "", "b"}.
	 */
	public static Set<String> string2set(String text, String separator) {
		Set<String> set = new LinkedHashSet<String>();
		if (text != null && !"".equals(text)) {
			String[] array = text.split(separator);
			for (String item : array) {
				set.add(item);
			}
		}
		return set;
	}

	/**
	 * Appends a comma after every item, then cuts the last character. Example: {"a", "b"} builds
	 * "a,b," and returns "a,b". An empty set returns "".
	 */
	public static String set2string(Set<String> set) {
		StringBuilder result = new StringBuilder();
		if (set.size() > 0) {
			Iterator<String> it = set.iterator();
			while (it.hasNext()) {
				result.append(it.next());
				result.append(",");
			}
		}
		if (result.indexOf(",") != -1) {
			return result.substring(0, result.length() - 1);
		} else {
			return result.toString();
		}
	}

	/**
	 * relationShapeIds arrives in JSON-array form such as ["s1","s2"] and is stripped to s1,s2.
	 * Relations that point at each id are gathered, and every file they name is loaded. Each
	 * element whose id occurs in the remaining id string becomes one row, numbered from 1. After
	 * its row is added, the id is cut out of that string, so the same shape is not added again
	 * when several relations lead to its file.
	 */
	public static void setTableValue(JSONArray table, String relationShapeIds) {
		relationShapeIds = relationShapeIds.replace("[", "").replace("]", "").replace("\"", "");
		String[] relationShapeIdArray = relationShapeIds.split(",");
		List<DesignerShapeRelationModel> relationModelList = new ArrayList<DesignerShapeRelationModel>();
		DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
		for (String relationShapeId : relationShapeIdArray) {
			if (!UtilString.isEmpty(relationShapeId)) {
				// The only non-null query argument is the relation shape id; no repository id is
				// passed here, unlike setTableValue2.
				List<DesignerShapeRelationModel> relationModels = dao.query(null, null, null, null, relationShapeId);
				if (relationModels != null && relationModels.size() > 0) {
					relationModelList.addAll(relationModels);
				}
			}
		}
		if (relationModelList != null && relationModelList.size() > 0) {
			int index = 1;

			for (DesignerShapeRelationModel repositoryShape : relationModelList) {
				String relationFileId = repositoryShape.getRelationFileId();
				if (relationFileId == null || "".equals(relationFileId)) {
					continue;
				}
				List<Map<String, Object>> relationFileElements = CoeDesignerUtil.getShapeMessageJson2(relationFileId);
				if (relationFileElements == null || relationFileElements.size() == 0) {
					continue;
				}
				for (Map<String, Object> element : relationFileElements) {
					String id = (String) element.get("id");
					if (relationShapeIds.indexOf(id) == -1) {
						continue;
					}
					JSONObject _tr = new JSONObject();
					// The relation file id is used as the repository id for the default lookup, so
					// it must be a key of PALRepositoryCache.
					setShapeDefaultValue(repositoryShape.getRelationFileId(), _tr);
					String name = OutputWordUtil.specialCharTransfer(element.get("text").toString());
					_tr.put(SHAPE_NAME, name.replace("\n", OutputWordUtil.WRAPSTRING)); 
					_tr.put(SERIAL_NUMBER, index); 

					// Values are applied in order: seeded defaults first, then each
					// attributesJsonArray entry, then privateAttributeContent, so a later
					// same-named key wins. Entries that are null, or lack "key" or "value", are
					// skipped.
					JSONObject dataAttributes = (JSONObject) element.get("attributes");
					if (dataAttributes != null) {
						JSONArray dataAttributesJsonArray = dataAttributes.getJSONArray("attributesJsonArray");
						for (int i = 0; i < dataAttributesJsonArray.size(); i++) {
							JSONObject dataAttribute = dataAttributesJsonArray.getJSONObject(i);
							if (dataAttribute == null || "null".equals(dataAttribute.toString()) || !dataAttribute.containsKey("key") || !dataAttribute.containsKey("value")) {
								continue;
							}
							_tr.put("shape_" + dataAttribute.getString("key"), OutputWordUtil.specialCharTransfer(dataAttribute.getString("value")));
						}
						if (dataAttributes.containsKey("privateAttributeContent")) {
							String privateAttributeContentStr = dataAttributes.get("privateAttributeContent").toString();
							if (!"".equals(privateAttributeContentStr) && !"[]".equals(privateAttributeContentStr)) {
								// Only content whose text starts with "{" is read as an object.
								// Empty text, "[]" and other arrays add nothing.
								String firstChart = privateAttributeContentStr.substring(0, 1);
								if ("{".equals(firstChart)) {
									JSONObject privateAttributeContent = dataAttributes.getJSONObject("privateAttributeContent");
									for (String key : privateAttributeContent.keySet()) {
										_tr.put("shape_" + key, OutputWordUtil.specialCharTransfer(privateAttributeContent.getString(key)));
									}
								}
							}
						}
					}
					table.add(_tr);
					index++;
					// Removing the handled id means a later element with that id no longer passes
					// the indexOf test above.
					relationShapeIds = relationShapeIds.replace(id, "");

				}
			}
		}
	}

	/**
	 * Builds numbered rows for the given shape ids, looking up relations within repositoryId only.
	 * It first collects the distinct relation file ids and loads each file once. Then, for each
	 * requested id, the first loaded element with exactly that id becomes a row. Ids found in no
	 * loaded file produce no row and consume no serial number.
	 */
	public static void setTableValue2(String repositoryId, JSONArray table, String relationShapeIds) {
		Set<String> relationFileIds = new HashSet<String>();
		List<Map<String, Object>> relationFileElements2 = new ArrayList<Map<String, Object>>();

		relationShapeIds = relationShapeIds.replace("[", "").replace("]", "").replace("\"", "");
		// Input such as "[]" strips to "", so the method returns without querying or touching
		// table.
		if ("".equals(relationShapeIds)) {
			return;
		}
		String[] relationShapeIdArray = relationShapeIds.split(",");
		// Ids are deduplicated through a HashSet, so rows and serial numbers follow the set's
		// iteration order, not the input order.
		Set<String> relationShapeIdSet = new HashSet<String>(Arrays.asList(relationShapeIdArray));
		Set<String> fileIdSet = new HashSet<String>();
		DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
		for (String relationShapeId : relationShapeIdSet) {
			List<DesignerShapeRelationModel> relationModels = dao.query(repositoryId, null, null, null,
					relationShapeId);
			if (relationModels != null && relationModels.size() > 0) {
				for (int i = 0; i < relationModels.size(); i++) {
					String relationFileId = relationModels.get(i).getRelationFileId();
					if (relationFileId != null && !"".equals(relationFileId) && !fileIdSet.contains(relationFileId)) {
						fileIdSet.add(relationFileId);
					}
				}
			}
		}
		if (fileIdSet.size() > 0) {
			for (String fileId : fileIdSet) {
				if (relationFileIds.contains(fileId)) {
					continue;
				}
				List<Map<String, Object>> fileElements = CoeDesignerUtil.getShapeMessageJson2(fileId);
				if (fileElements == null || fileElements.size() <= 0) {
					continue;
				}
				relationFileIds.add(fileId);
				relationFileElements2.addAll(fileElements);
			}
		}
		int index = 1;
		// The break after the first match limits each requested id to at most one row, even when
		// several loaded files hold an element with that id.
		for (String relationShapeId : relationShapeIdSet) {
			for (Map<String, Object> element : relationFileElements2) {
				String id = (String) element.get("id");
				if (!relationShapeId.equals(id)) {
					continue;
				}
				JSONObject _tr = new JSONObject();
				// Defaults come from the element's "pid", so the attribute set follows the
				// repository that owns the element.
				setShapeDefaultValue2((String) element.get("pid"), _tr);
				String name = OutputWordUtil.specialCharTransfer(element.get("text").toString());
				_tr.put(SHAPE_NAME, name.replace("\n", OutputWordUtil.WRAPSTRING));
				_tr.put(SERIAL_NUMBER, index); 

				JSONObject dataAttributes = (JSONObject) element.get("attributes");
				if (dataAttributes != null) {
					JSONArray dataAttributesJsonArray = dataAttributes.getJSONArray("attributesJsonArray");
					for (int i = 0; i < dataAttributesJsonArray.size(); i++) {
						JSONObject dataAttribute = dataAttributesJsonArray.getJSONObject(i);
						if (dataAttribute == null || "null".equals(dataAttribute.toString())
								|| !dataAttribute.containsKey("key") || !dataAttribute.containsKey("value")) { 
							continue;
						}
						_tr.put("shape_" + dataAttribute.getString("key"), OutputWordUtil.specialCharTransfer(dataAttribute.getString("value")));
					}
					if (dataAttributes.containsKey("privateAttributeContent")) {
						String privateAttributeContentStr = dataAttributes.get("privateAttributeContent").toString();
						if (!"".equals(privateAttributeContentStr) && !"[]".equals(privateAttributeContentStr)) {
							String firstChart = privateAttributeContentStr.substring(0, 1);
							if ("{".equals(firstChart)) {
								JSONObject privateAttributeContent = dataAttributes.getJSONObject("privateAttributeContent");
								for (String key : privateAttributeContent.keySet()) {
									_tr.put("shape_" + key, OutputWordUtil.specialCharTransfer(privateAttributeContent.getString(key)));
								}
							}
						}
					}
				}
				table.add(_tr);
				index++;
				break;
			}
		}
	}
	
	/**
	 * Works like setTableValue2, but the caller owns index, relationFileElements and
	 * relationFileIds. Several calls can therefore append to one table with continuous serial
	 * numbers and without reloading files. It returns the next free index: passing 3 and adding
	 * two rows returns 5. Empty input returns index unchanged. Each row also carries
	 * "related_shape_name" = repositoryName.
	 */
	public static int setTableValueOfControl(String repositoryId, JSONArray table, String relationShapeIds, String repositoryName, int index, 
			List<Map<String, Object>> relationFileElements, Set<String> relationFileIds) {
		relationShapeIds = relationShapeIds.replace("[", "").replace("]", "").replace("\"", "");
		if ("".equals(relationShapeIds)) {
			return index;
		}
		String[] relationShapeIdArray = relationShapeIds.split(",");
		Set<String> relationShapeIdSet = new HashSet<String>(Arrays.asList(relationShapeIdArray));
		Set<String> fileIdSet = new HashSet<String>();
		DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
		for (String relationShapeId : relationShapeIdSet) {
			List<DesignerShapeRelationModel> relationModels = dao.query(repositoryId, null, null, null,
					relationShapeId);
			if (relationModels != null && relationModels.size() > 0) {
				for (int i = 0; i < relationModels.size(); i++) {
					String relationFileId = relationModels.get(i).getRelationFileId();
					if (relationFileId != null && !"".equals(relationFileId) && !fileIdSet.contains(relationFileId)) {
						fileIdSet.add(relationFileId);
					}
				}
			}
		}
		if (fileIdSet.size() > 0) {
			for (String fileId : fileIdSet) {
				// Files already loaded in an earlier call are skipped, because their elements are
				// already in the shared relationFileElements list.
				if (relationFileIds.contains(fileId)) {
					continue;
				}
				List<Map<String, Object>> fileElements = CoeDesignerUtil.getShapeMessageJson2(fileId);
				if (fileElements == null || fileElements.size() <= 0) {
					continue;
				}
				relationFileIds.add(fileId);
				relationFileElements.addAll(fileElements);
			}
		}
		for (String relationShapeId : relationShapeIdSet) {
			// The scan covers elements from every file loaded so far, including files loaded by
			// earlier calls, so a match can come from any of them.
			for (Map<String, Object> element : relationFileElements) {
				String id = (String) element.get("id");
				if (!relationShapeId.equals(id)) {
					continue;
				}
				JSONObject _tr = new JSONObject();
				setShapeDefaultValue2((String) element.get("pid"), _tr);
				String name = OutputWordUtil.specialCharTransfer(element.get("text").toString());
				_tr.put("related_shape_name", repositoryName);
				_tr.put(SHAPE_NAME, name.replace("\n", OutputWordUtil.WRAPSTRING));
				_tr.put(SERIAL_NUMBER, index); 

				JSONObject dataAttributes = (JSONObject) element.get("attributes");
				if (dataAttributes != null) {
					JSONArray dataAttributesJsonArray = dataAttributes.getJSONArray("attributesJsonArray");
					for (int i = 0; i < dataAttributesJsonArray.size(); i++) {
						JSONObject dataAttribute = dataAttributesJsonArray.getJSONObject(i);
						if (dataAttribute == null || "null".equals(dataAttribute.toString())
								|| !dataAttribute.containsKey("key") || !dataAttribute.containsKey("value")) { 
							continue;
						}
						// A relation-type attribute holds an array of relation ids. Each id is
						// looked up in the map of this shape's relations within repositoryId, and
						// the texts are joined with commas. When the array is absent or the map is
						// empty, the value written is "".
						if ("relation".equals(dataAttribute.getString("type"))) {
							String result = "";
							JSONArray relationArray = dataAttribute.getJSONArray("value");
							Map<String, String> shapeModelMap = OutputWordUtil.getShapeRelationMap(repositoryId, id);
							if (relationArray != null && !shapeModelMap.isEmpty()) {
								StringBuffer temp = new StringBuffer();
								for (Object relationId : relationArray) {
									temp.append(shapeModelMap.get(relationId)).append(",");
								}
								// Trims the trailing comma: "A,B," becomes "A,B".
								if (temp.length() > 0) {		
									result = temp.substring(0, temp.length() - 1);
								} else {
									result = temp.toString();
								}
							}
							_tr.put("shape_" + dataAttribute.getString("key"), OutputWordUtil.specialCharTransfer(result));
						} else {
							_tr.put("shape_" + dataAttribute.getString("key"), OutputWordUtil.specialCharTransfer(dataAttribute.getString("value")));
						}
					}
					if (dataAttributes.containsKey("privateAttributeContent")) {
						String privateAttributeContentStr = dataAttributes.get("privateAttributeContent").toString();
						if (!"".equals(privateAttributeContentStr) && !"[]".equals(privateAttributeContentStr)) {
							String firstChart = privateAttributeContentStr.substring(0, 1);
							if ("{".equals(firstChart)) {
								JSONObject privateAttributeContent = dataAttributes.getJSONObject("privateAttributeContent");
								for (String key : privateAttributeContent.keySet()) {
									_tr.put("shape_" + key, OutputWordUtil.specialCharTransfer(privateAttributeContent.getString(key)));
								}
							}
						}
					}
				}
				table.add(_tr);
				index++;
				break;
			}
		}
		return index;
	}	

	/**
	 * Writes comma-joined element texts to key + "_org" and key + "_role": organization elements
	 * go to _org, position and role elements to _role. Only relations whose relation shape id is a
	 * key of shapeModelMap are followed. Matched elements also copy their attribute key/value
	 * pairs into _tr as "shape_" keys. To overwrite the blanks seeded by setShapeDefaultValue, key
	 * must already carry the "shape_" prefix.
	 */
	public static void setTrValue(JSONObject _tr, String shapeIds, String key, Map<String, String> shapeModelMap) {
		shapeIds = shapeIds.replace("[", "").replace("]", "").replace("\"", "");
		shapeIds = OutputWordUtil.removeRepeat(shapeIds, ",");
		String[] shapeIdArray = shapeIds.split(",");
		List<DesignerShapeRelationModel> relationModelList = new ArrayList<DesignerShapeRelationModel>();
		DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
		for (String shapeId : shapeIdArray) {
			List<DesignerShapeRelationModel> relationModels = dao.query(null, null, null, null, shapeId);
			if (relationModels != null && relationModels.size() > 0) {
				relationModelList.addAll(relationModels);
			}
		}
		StringBuffer sbOrg = new StringBuffer("");
		StringBuffer sbRole = new StringBuffer("");
		if (relationModelList != null && relationModelList.size() > 0) {
			for (DesignerShapeRelationModel repositoryShape : relationModelList) {
				if (!shapeModelMap.containsKey(repositoryShape.getRelationShapeId())) {
					continue;
				}
				String relationFileId = repositoryShape.getRelationFileId();
				List<Map<String, Object>> relationFileElements = CoeDesignerUtil.getShapeMessageJson2(relationFileId);
				if (relationFileElements == null) {
					continue;
				}
				for (Map<String, Object> element : relationFileElements) {
					String id = (String) element.get("id");
					// Matching is a test of whether id occurs in the id string. The removal at the
					// end of the loop stops one shape's text from being appended twice.
					if (shapeIds.indexOf(id) == -1) {
						continue;
					}
					String type = element.get("type").toString();
					if ("organization".equals(type)) {
						// Text is escaped for XML before newlines are turned into WRAPSTRING, so
						// the inserted Word markup itself is not escaped.
						sbOrg.append(OutputWordUtil.specialCharTransfer(element.get("text").toString()).replace("\n", OutputWordUtil.WRAPSTRING));
						sbOrg.append(",");
					} else if ("position".equals(type) || "role".equals(type)) {
						sbRole.append(OutputWordUtil.specialCharTransfer(element.get("text").toString()).replace("\n", OutputWordUtil.WRAPSTRING));
						sbRole.append(",");
					}
					JSONObject dataAttributes = (JSONObject) element.get("attributes");
					if (dataAttributes != null) {
						JSONArray dataAttributesJsonArray = dataAttributes.getJSONArray("attributesJsonArray");
						for (int i = 0; i < dataAttributesJsonArray.size(); i++) {
							JSONObject dataAttribute = dataAttributesJsonArray.getJSONObject(i);
							if (dataAttribute == null || "null".equals(dataAttribute.toString()) || !dataAttribute.containsKey("key") || !dataAttribute.containsKey("value")) {
								continue;
							}
							_tr.put("shape_" + dataAttribute.getString("key"), OutputWordUtil.specialCharTransfer(dataAttribute.getString("value")));
						}
					}
					shapeIds = shapeIds.replace(id, "");
				}
			}

		}
		String sbOrgString = sbOrg.toString();
		// A trailing comma is cut only when the last comma sits past position 0. Example:
		// "Sales,HR," becomes "Sales,HR", while "" is left as is.
		if (sbOrgString.lastIndexOf(",") > 0) {
			sbOrgString = sbOrgString.substring(0, sbOrgString.length() - 1);
		}
		String sbRoleString = sbRole.toString();
		if (sbRoleString.lastIndexOf(",") > 0) {
			sbRoleString = sbRoleString.substring(0, sbRoleString.length() - 1);
		}
		_tr.put(key + "_org", sbOrgString);
		_tr.put(key + "_role", sbRoleString);

	}

	
	/**
	 * Resolves ids through the platform organization API instead of designer files. The type comes
	 * from the JSON text stored in shapeModelMap for each id. Departments and users add their
	 * names to the _org list, and roles add theirs to the _role list. Blank ids, ids missing from
	 * the map and ids whose lookup returns null add nothing. Output keys follow the same key +
	 * "_org" / key + "_role" rule as setTrValue.
	 */
	public static void setTrAwsOrgValue(JSONObject _tr, String shapeIds, String key, Map<String, String> shapeModelMap) {
		shapeIds = shapeIds.replace("[", "").replace("]", "").replace("\"", "");
		shapeIds = OutputWordUtil.removeRepeat(shapeIds, " ");
		String[] shapeIdArray = shapeIds.split(",");
		
		StringBuffer sbOrg = new StringBuffer("");
		StringBuffer sbRole = new StringBuffer("");
		for(String keyId : shapeIdArray) {
			if(!UtilString.isEmpty(keyId) && shapeModelMap.containsKey(keyId)) {
				String text = shapeModelMap.get(keyId);
				JSONObject object = JSONObject.parseObject(text);
				String type = object.getString("type");
				// Department and user names share the _org list, so one attribute can list both,
				// in the order their ids appear.
				if ("department".equals(type)) {
					DepartmentModel deptModel = SDK.getORGAPI().getDepartmentById(keyId);
					if (deptModel != null) {
						sbOrg.append(OutputWordUtil.specialCharTransfer(deptModel.getName())).append(",");
					}
				}
				if ("user".equals(type)) {
					UserModel userModel = SDK.getORGAPI().getUser(keyId);
					if (userModel != null) {
						sbOrg.append(OutputWordUtil.specialCharTransfer(userModel.getUserName())).append(",");
					}
				}
				if ("role".equals(type)) {
					RoleModel roleModel = SDK.getORGAPI().getRoleById(keyId);
					if (roleModel != null) {
						sbRole.append(OutputWordUtil.specialCharTransfer(roleModel.getName())).append(",");
					}
				}
			}
		}
		
		String sbOrgString = sbOrg.toString();
		if (sbOrgString.lastIndexOf(",") > 0) {
			sbOrgString = sbOrgString.substring(0, sbOrgString.length() - 1);
		}
		String sbRoleString = sbRole.toString();
		if (sbRoleString.lastIndexOf(",") > 0) {
			sbRoleString = sbRoleString.substring(0, sbRoleString.length() - 1);
		}
		_tr.put(key + "_org", sbOrgString);
		_tr.put(key + "_role", sbRoleString);

	}
	
	/**
	 * Maps each relation shape id to its relation shape text for the relation rows queried with
	 * shapeId in the second argument. A repeated relation shape id keeps the text of the last row.
	 * No rows gives an empty map.
	 */
	public static Map<String, String> getShapeRelationMap(String shapeId) {
		Map<String, String> relationMap = new HashMap<String, String>();
		DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
		List<DesignerShapeRelationModel> relationModels = dao.query(null, shapeId, null, null, null);
		if (relationModels != null && relationModels.size() > 0) {
			for (DesignerShapeRelationModel model : relationModels) {
				relationMap.put(model.getRelationShapeId(), model.getRelationShapeText());
			}
		}
		return relationMap;
	}
	
	/**
	 * Same mapping, with the query also filtered by fileId. Rows whose relation file id and
	 * relation shape id both equal the constant below are keyed instead by the "id" field parsed
	 * from their text, and the full text is kept as the value. setShapeValue2 and setTrAwsOrgValue
	 * read the "type" field from such values.
	 */
	public static Map<String, String> getShapeRelationMap(String fileId, String shapeId) {
		Map<String, String> relationMap = new HashMap<String, String>();
		DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
		List<DesignerShapeRelationModel> relationModels = dao.query(fileId, shapeId, null, null, null);
		if (relationModels != null && relationModels.size() > 0) {
			for (DesignerShapeRelationModel model : relationModels) {
				if("00000000-0000-0000-0000-000000000000".equals(model.getRelationFileId()) && "00000000-0000-0000-0000-000000000000".equals(model.getRelationShapeId())) {
					String text = model.getRelationShapeText();
					relationMap.put(JSONObject.parseObject(text).getString("id"), text);
				} else {
					relationMap.put(model.getRelationShapeId(), model.getRelationShapeText());
				}
				
			}
		}
		return relationMap;
	}

	
	/**
	 * Writes "shape_" + key into _tr. String and textarea values are copied as they are. For other
	 * types, the value is read as an id array: it is stripped, deduplicated, and each id found in
	 * the map is replaced by its text. Example: ["a","b","a"] with map {a: "Approve", b: "Review"}
	 * gives "Approve,Review". Ids missing from the map are dropped. Unlike setShapeValue2, nothing
	 * is XML-escaped here.
	 */
	public static void setShapeValue(JSONObject _tr, JSONObject dataAttribute, Map<String, String> shapeRelationModelMap) {
		String result = "";
		String key = dataAttribute.getString("key");
		if ("string".equals(dataAttribute.getString("type")) || "textarea".equals(dataAttribute.getString("type"))) {
			result = dataAttribute.getString("value");
		} else {
			StringBuilder keyValue = new StringBuilder();
			List<String> keyValueList = new ArrayList<String>();
			if (key != null) {
				String attributeValue = dataAttribute.getString("value");
				if (attributeValue != null && attributeValue.length() != 0) {
					attributeValue = attributeValue.replace("[", "").replace("]", "").replace("\"", "");
					String[] keyValues = OutputWordUtil.removeRepeat(attributeValue, ",").split(",");
					for (String keyId : keyValues) {
						if (!"".equals(keyId) && shapeRelationModelMap.containsKey(keyId)) {
							keyValueList.add(shapeRelationModelMap.get(keyId));
						}
					}

					for (String value : keyValueList) {
						keyValue.append(value + ",");
					}
					if (keyValue.length() > 0) {
						result = keyValue.toString().substring(0, keyValue.length() - 1);
					}
				}
			}
		}
		_tr.put("shape_" + key, result.replace("\n", OutputWordUtil.WRAPSTRING));
	}
	
	/**
	 * Acts only on relation-type attributes in the "organization" group. For each deduplicated
	 * relation id that shapeModelMap holds, it queries the relations of shapeId for this attribute
	 * key. Each linked file is loaded once into the caller's shared list and set. Texts of
	 * elements with exactly that id are then appended to the existing "shape_" + key + "_org" or
	 * "_role" values. A file whose load returns null is not cached, and its relation adds nothing.
	 */
	public static void setRelationShapeValueByOrgAndRole(JSONObject _tr, JSONObject dataAttribute, Map<String, String> shapeModelMap, 
			List<Map<String, Object>> relationFileElements, String shapeId, Set<String> relationFileIds) {
		String key = dataAttribute.getString("key");
		if ("organization".equals(dataAttribute.getString("groupPath")) 
				&& "relation".equals(dataAttribute.getString("type"))) {
			String relationShapeIds = dataAttribute.getString("value");
			relationShapeIds = relationShapeIds.replace("[", "").replace("]", "").replace("\"", "");
			relationShapeIds = OutputWordUtil.removeRepeat(relationShapeIds, ",");
			String[] relationShapeIdArr = relationShapeIds.split(",");
			DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
			for (String relationShapeId: relationShapeIdArr) {
				if (!shapeModelMap.containsKey(relationShapeId)) {
					continue;
				}
				List<DesignerShapeRelationModel> relationModels = dao.query(null, shapeId, key, null, relationShapeId);
				if (relationModels != null && relationModels.size() > 0) {
					for (DesignerShapeRelationModel model : relationModels) {
						String relationFileId = model.getRelationFileId();
						boolean flag = false;
						if (relationFileIds.contains(relationFileId)) {
							flag = true;
						} else {
							List<Map<String, Object>> fileElements = CoeDesignerUtil
									.getShapeMessageJson2(relationFileId);
							if (fileElements != null) {
								relationFileIds.add(relationFileId);
								relationFileElements.addAll(fileElements);
								flag = true;
							}
						}
						if (flag) {
							// Starting from the current row value lets the text grow across
							// relations. Seed "" plus ",Sales" gives "Sales" once the leading
							// comma is stripped, and a later ",HR" then yields "Sales,HR".
							StringBuilder sbOrg = new StringBuilder(_tr.getString("shape_" + key + "_org"));
							StringBuilder sbRole = new StringBuilder(_tr.getString("shape_" + key + "_role"));
							for (Map<String, Object> element : relationFileElements) {
								String id = (String) element.get("id");
								if (relationShapeIds.indexOf(id) != -1 && id.equals(relationShapeId)) {
									String type = element.get("type").toString();
									if ("organization".equals(type)) {
										sbOrg.append(",");
										// Newlines are dropped here rather than turned into
										// WRAPSTRING as the other row methods do.
										sbOrg.append(element.get("text").toString().replace("\n", ""));
									} else if ("position".equals(type) || "role".equals(type)) {
										sbRole.append(",");
										sbRole.append(element.get("text").toString().replace("\n", ""));
									}
								}
							}
							
							// Escaping runs on the whole joined string before the leading comma is
							// cut.
							String sbOrgString = OutputWordUtil.specialCharTransfer(sbOrg.toString());
							if (sbOrgString.indexOf(",") == 0) {
								sbOrgString = sbOrgString.substring(1, sbOrgString.length());
							}
							String sbRoleString = OutputWordUtil.specialCharTransfer(sbRole.toString());
							if (sbRoleString.indexOf(",") == 0) {
								sbRoleString = sbRoleString.substring(1, sbRoleString.length());
							}
							_tr.put("shape_" + key + "_org", sbOrgString);
							_tr.put("shape_" + key + "_role", sbRoleString);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Writes "shape_" + key into _tr, chosen by attribute type. String and textarea values are
	 * escaped and newlines become WRAPSTRING. Select values are escaped only. Awsorg ids are
	 * turned into department, user or role names through the organization API, all in one comma
	 * list. Any other type maps ids to relation texts as setShapeValue does, but escapes each
	 * text.
	 */
	public static void setShapeValue2(JSONObject _tr, JSONObject dataAttribute, Map<String, String> shapeRelationModelMap) {
		String result = "";
		String key = dataAttribute.getString("key");
		if ("string".equals(dataAttribute.getString("type")) || "textarea".equals(dataAttribute.getString("type"))) {
			result = OutputWordUtil.specialCharTransfer(dataAttribute.getString("value")).replace("\n", OutputWordUtil.WRAPSTRING);
		} else if ("awsorg".equals(dataAttribute.getString("type"))) {
			StringBuilder keyValue = new StringBuilder();
			if (key != null) {
				String attributeValue = dataAttribute.getString("value");
				if (attributeValue != null && attributeValue.length() != 0) {
					attributeValue = attributeValue.replace("[", "").replace("]", "").replace("\"", "");
					String[] keyValues = OutputWordUtil.removeRepeat(attributeValue, ",").split(",");
					for (String keyId : keyValues) {
						if (!"".equals(keyId) && shapeRelationModelMap.containsKey(keyId)) {
							String text = shapeRelationModelMap.get(keyId);
							JSONObject object = JSONObject.parseObject(text);
							String type = object.getString("type");
							if ("department".equals(type)) {
								DepartmentModel deptModel = SDK.getORGAPI().getDepartmentById(keyId);
								if (deptModel != null) {
									keyValue.append(OutputWordUtil.specialCharTransfer(deptModel.getName())).append(",");
								}
							}
							if ("user".equals(type)) {
								UserModel userModel = SDK.getORGAPI().getUser(keyId);
								if (userModel != null) {
									keyValue.append(OutputWordUtil.specialCharTransfer(userModel.getUserName())).append(",");
								}
							}
							if ("role".equals(type)) {
								RoleModel roleModel = SDK.getORGAPI().getRoleById(keyId);
								if (roleModel != null) {
									keyValue.append(OutputWordUtil.specialCharTransfer(roleModel.getName())).append(",");
								}
							}
						}
					}
				}
			} 
			// Removes the trailing comma left by the append loop; if no name was resolved, the
			// result stays "".
			if (keyValue.length() > 0) {
				result = keyValue.toString().substring(0, keyValue.length() - 1);
			}
		} else if ("select".equals(dataAttribute.getString("type"))) {
			result = OutputWordUtil.specialCharTransfer(dataAttribute.getString("value"));
		} else {
			StringBuilder keyValue = new StringBuilder();
			List<String> keyValueList = new ArrayList<String>();
			if (key != null) {
				String attributeValue = dataAttribute.getString("value");
				if (attributeValue != null && attributeValue.length() != 0) {
					attributeValue = attributeValue.replace("[", "").replace("]", "").replace("\"", "");
					String[] keyValues = OutputWordUtil.removeRepeat(attributeValue, ",").split(",");
					for (String keyId : keyValues) {
						if (!"".equals(keyId) && shapeRelationModelMap.containsKey(keyId)) {
							keyValueList.add(shapeRelationModelMap.get(keyId));
						}
					}
					
					for (String value : keyValueList) {
						value = OutputWordUtil.specialCharTransfer(value);
						keyValue.append(value + ",");
					}
					if (keyValue.length() > 0) {
						result = keyValue.toString().substring(0, keyValue.length() - 1);
					}
				}
			}
		}
		_tr.put("shape_" + key, result.replace("\n", OutputWordUtil.WRAPSTRING));
	}
	
	/**
	 * Escapes the three XML-special characters, with "&" handled first so the entities added for
	 * "<" and ">" are not escaped again. Example: "A<B & C" becomes "A&lt;B &amp; C". Null, empty
	 * or whitespace-only text is returned unchanged, and quotes are left as they are.
	 */
	public static String specialCharTransfer(String text) {
		if (text == null || "".equals(text.trim())) {
			return text;
		}
		return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}
	
	/**
	 * Sorts the element maps in place by their shape number through ComparatorMap. A null or empty
	 * list is left as it is.
	 */
	public static void orderByNumber(List<Map<String, Object>> list) {
		ComparatorMap comparator = new ComparatorMap();
		if(list != null && list.size()>0) {
			Collections.sort(list, comparator);
		}
	}
	
	/**
	 * Compares shape numbers numerically when OutputUtil.isPositiveInteger accepts both, and as
	 * strings otherwise. Example: "2" and "10" compare as 2 < 10, while "2a" and "10" compare as
	 * strings, putting "10" first. A missing number, including a null from getNum, counts as "".
	 */
	private static class ComparatorMap implements Comparator<Map<String, Object>> {

		@Override
		public int compare(Map<String, Object> json1, Map<String, Object> json2) {
			String number1 = OutputWordUtil.getNum(json1);
			String number2 = OutputWordUtil.getNum(json2);
			if (number1 == null) {
				number1 = "";
			}
			if (number2 == null) {
				number2 = "";
			}
			if (OutputUtil.isPositiveInteger(number1) && OutputUtil.isPositiveInteger(number2)) {
				Integer n1 = 0;
				Integer n2 = 0;
				n1 = Integer.parseInt(number1);
				n2 = Integer.parseInt(number2);
				return n1.compareTo(n2);
			} else {
				return number1.compareTo(number2);
			}
		}
	}
	
	/**
	 * Looks for a top-level "number" first, read through toString. Otherwise it reads "number"
	 * from attributes.privateAttributeContent, but only when that content is a JSON object. Else
	 * it returns "". The nested getString can return null when the object has no "number".
	 */
	private static String getNum(Map<String, Object> json) {
		if (json.containsKey("number")) {
			return json.get("number").toString();
		}
		if (json.containsKey("attributes")) {
			if (json.get("attributes") instanceof JSONObject) {
				JSONObject dataJson = (JSONObject) json.get("attributes");
				if (dataJson.containsKey("privateAttributeContent") && dataJson.get("privateAttributeContent").getClass().getName().contains("JSONObject")) {
					return dataJson.getJSONObject("privateAttributeContent").getString("number");
				}
			}
			if (json.get("attributes") instanceof JSONObject) {
				JSONObject dataJson = (JSONObject) json.get("attributes");
				if (dataJson.containsKey("privateAttributeContent") && dataJson.get("privateAttributeContent").getClass().getName().contains("JSONObject")) {
					return dataJson.getJSONObject("privateAttributeContent").getString("number");
				}
			}
		}
		return "";
	}
}
