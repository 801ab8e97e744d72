/*
 * Builds a cached method model for each registered method plugin and drops it again when the
 * plugin is destroyed. registerPlugin reads the files under the app's "method/<methodId>/" folder
 * (attribute, group, special attribute, linker, schema, custom schema and import definitions, plus
 * template folders) and attribute rows fetched through the repository DAOs. It packs them into a
 * PALMethodModel stored in PALMethodCache under the method id, and puts the templates into
 * PALMethodTemplateCache. destoryPlugin removes the model by method id and the profile from the
 * static list. Loading attributes can rewrite diagram.attribute.xml on disk when its attribute
 * elements lack isValid.
 */
package com.evvalio.coe.plugin;

import com.evvalio.apps.lifecycle.log.AppsLogger;
import com.evvalio.apps.resource.AppContext;
import com.evvalio.apps.resource.plugin.profile.PALMethodPluginProfile;
import com.evvalio.bpms.util.Base64;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.cache.PALMethodTemplateCache;
import com.evvalio.coe.pal.method.model.PALMethodAttributeGroupModel;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodLinkerModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.method.model.PALMethodSpecialAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodTemplateModel;
import com.evvalio.coe.pal.repository.dao.PALRepositoryAttributeDao;
import com.evvalio.coe.pal.repository.dao.PALRepositoryShapeAttributeDao;
import com.evvalio.coe.pal.repository.model.PALRepositoryAttributeModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeAttributeModel;
import com.evvalio.coe.system.util.XMLUtil;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 关于此文，有下面两点需要注意： 1.函数（A.B）指代：实际处理此逻辑的类为A，关联调用类为B 2.函数（ClassA.ClassB -> classC）指代：实际处理此逻辑的类为ClassA，用到了ClassB的处理方法，最终入口是ClassC；
 * 其余情况，实际处理此逻辑的类，即最终入口。
 * 
 */
public final class PALMethodProfileManager {

	/**
	 * Profiles registered so far: registerPlugin appends each profile, and destoryPlugin removes
	 * the first element equal to the given profile.
	 */
	private static List<PALMethodPluginProfile> _list = new ArrayList<PALMethodPluginProfile>();

	/**
	 * 注册（register）方法(管理器)（PALMethodCache.PALMethodModel.PALMethod -> PALMethodPluginProfile）注册方法插件，将其放入到缓存中，以便后续方法的获取
	 * @param app
	 * @param pp
	 * @return
	 */
	public static synchronized boolean registerPlugin(AppContext app, PALMethodPluginProfile pp) {
		// Only the shared "method/" folder is checked; each loader below checks its own file and
		// returns an empty list or "" when it is absent, so a method with no files still
		// registers.
		File file = new File(app.getPath() + "method/");
		if (!file.exists()) {
			AppsLogger.err(app, "不合规的CoE插件应用，没有发现method文件夹");
			return false;
		}
		PALMethodModel methodModel = new PALMethodModel();
		methodModel.setId(pp.getMethodId());
		// Attributes are loaded first, and that step may write isValid into diagram.attribute.xml.
		// The group and special-attribute loaders that read the same file later therefore see the
		// rewritten file.
		methodModel.setAttributes(loadAttributeByApp(app, pp.getMethodId()));
		methodModel.setGroup(loadAttributeGroupByApp(app, pp.getMethodId()));
		methodModel.setLinker(loadLinkerByApp(app, pp.getMethodId()));
		methodModel.setSchema(loadSchemaByApp(app, pp.getMethodId()));
		methodModel.setCustomSchema(loadCustomSchemaByApp(app, pp.getMethodId()));
		methodModel.setImports(loadImportByApp(app, pp.getMethodId()));
		methodModel.setApp(app);
		methodModel.setSpecialAttribute(loadSpecialAttributeByApp(app, pp.getMethodId()));
		methodModel.setAttrJson(loadAttrJsonByDb(pp.getMethodId()));
		// The cache put replaces any model already stored for the same method id, while the
		// profile list accepts duplicates.
		_list.add(pp);
		PALMethodCache.getPALMethodModelMap().put(pp.getMethodId(), methodModel);
		List<PALMethodTemplateModel> list = loadTemplatesByApp(app, pp.getMethodId());
		PALMethodTemplateCache.put(list);
		return true;
	}
	
	/**
	 * Builds a map from wsId to {"file": {attrId: {name, sort}}, "shape": {shapeName: {attrId:
	 * {name, sort}}}}. For example, a file row with wsId "w1", attrId "a", name "N" and order
	 * index 2 gives {"w1":{"file":{"a":{"name":"N","sort":2}},"shape":{}}}.
	 */
	private static JSONObject loadAttrJsonByDb(String methodId) {
		JSONObject obj = new JSONObject();
		PALRepositoryAttributeDao attrDao = new PALRepositoryAttributeDao();
		PALRepositoryShapeAttributeDao shapeDao = new PALRepositoryShapeAttributeDao();
		List<PALRepositoryAttributeModel> cList = attrDao.getFileAttributeByMethodId(methodId);
		List<PALRepositoryShapeAttributeModel> sList = shapeDao.getShapeAttributeByMethodId(methodId);
		
		// Shape attribute rows whose attrId is in this fixed list are dropped before any grouping,
		// so they never reach the "shape" section.
		List<String> ids = Lists.newArrayList("process","baseAttribute","organization","org_performance","processExecution","riskControl","data_form","itsystem_normal","control","process_model");
		sList = sList.stream().filter(i->{
			return !ids.contains(i.getAttrId());
		}).collect(Collectors.toList());	
		
		// Tracks the wsIds already given an entry. The first two loops create one empty file/shape
		// skeleton for every wsId that appears in either list, so the filling loops can call
		// getJSONObject without a null check.
		List<String> filterList = Lists.newArrayList();	
		for(int k=0;k<cList.size();k++) {
			PALRepositoryAttributeModel cModel = cList.get(k);
			if(filterList.contains(cModel.getWsId())) {
				continue;
			}
			filterList.add(cModel.getWsId());
			JSONObject tObj = new JSONObject();
			JSONObject cObj = new JSONObject();
			JSONObject sObj = new JSONObject();
			tObj.put("file", cObj);
			tObj.put("shape", sObj);
			obj.put(cModel.getWsId(), tObj);
		}
		
		for(int k=0;k<sList.size();k++) {
			PALRepositoryShapeAttributeModel sModel = sList.get(k);
			if(filterList.contains(sModel.getWsId())) {
				continue;
			}
			filterList.add(sModel.getWsId());
			JSONObject tObj = new JSONObject();
			JSONObject cObj = new JSONObject();
			JSONObject sObj = new JSONObject();
			tObj.put("file", cObj);
			tObj.put("shape", sObj);
			obj.put(sModel.getWsId(), tObj);
		}
		
		for(int i=0;i<cList.size();i++) {
			PALRepositoryAttributeModel cModel = cList.get(i);
			JSONObject tObj = obj.getJSONObject(cModel.getWsId());
			JSONObject cObj = tObj.getJSONObject("file");
			// Rows with isDelete "1" are skipped, but their wsId still keeps the skeleton created
			// above, so it can appear with an empty "file" object. Shape rows have no such check.
			if("1".equals(cModel.getIsDelete())) {
				continue;
			}
			JSONObject subObj = new JSONObject();
			subObj.put("name", cModel.getAttrName());
			subObj.put("sort", cModel.getOrderIndex());
			cObj.put(cModel.getAttrId(), subObj);
		}
		
		for(int j=0;j<sList.size();j++) {
			PALRepositoryShapeAttributeModel sModel = sList.get(j);
			JSONObject tObj = obj.getJSONObject(sModel.getWsId());
			JSONObject sObj = tObj.getJSONObject("shape");
			JSONObject subObj = new JSONObject();
			subObj.put("name", sModel.getAttrName());
			subObj.put("sort", sModel.getOrderIndex());
			// The first attribute of a shape name creates its bucket, and later ones are added to
			// it. A repeated attrId under the same wsId and shape name overwrites the earlier
			// entry.
			JSONObject sInObj = sObj.getJSONObject(sModel.getShapeName());
			if(sInObj == null) {
				JSONObject rObj = new JSONObject();
				rObj.put(sModel.getAttrId(), subObj);
				sObj.put(sModel.getShapeName(), rObj);
			}else {
				JSONObject rObj = sObj.getJSONObject(sModel.getShapeName());
				rObj.put(sModel.getAttrId(), subObj);
			}
			
		}
		
		return obj;
	}

	/**
	 * Reads the "specialAttribute" elements of diagram.attribute.xml. Unlike the regular
	 * attributes, there is no custom-file merge and no isValid handling. Each model carries the
	 * file's modification time.
	 */
	private static List<PALMethodSpecialAttributeModel> loadSpecialAttributeByApp(AppContext app, String methodId) {
		List<PALMethodSpecialAttributeModel> list = new ArrayList<PALMethodSpecialAttributeModel>();
		String filePath = app.getPath() + "method/" + methodId + "/" + "diagram.attribute.xml";
		
		File f = new File(filePath);
		if (f.exists()) {
			Document doc = XMLUtil.readXML(filePath);
			Element root = doc.getRootElement();
			List<Element> elements = root.elements("specialAttribute");
			int size = elements.size();
			for (int i = 0; i < size; i++) {
				Element e = elements.get(i);
				PALMethodSpecialAttributeModel pam = new PALMethodSpecialAttributeModel();
				pam.setKey(e.attributeValue("key"));
				pam.setTitle(e.attributeValue("title"));
				pam.setType(e.attributeValue("type"));
				pam.setValue(e.attributeValue("value"));
				pam.setName(e.attributeValue("name"));
				pam.setWidth(e.attributeValue("width"));
				pam.setApp(app);
				pam.setLastModified(f.lastModified());
				list.add(pam);
			}
		}
		return list;
	}

	/**
	 * 读取方法中的属性数据模型（PALMethodCache.PALMethodModel.Attribute -> PALMethodAttributeModel），解析方法的diagram.attribute.xml配置文件（合并diagram.attribute.custom.xml）并封装进PALMethodAttributeModel
	 * @param app
	 * @param methodId
	 * @return
	 */

	private static List<PALMethodAttributeModel> loadAttributeByApp(AppContext app, String methodId) {
		List<PALMethodAttributeModel> list = new ArrayList<PALMethodAttributeModel>();
		String filePath = app.getPath() + "method/" + methodId + "/" + "diagram.attribute.xml";
		String customerPath = app.getPath() + "method/" + methodId + "/" + "diagram.attribute.custom.xml";
		
		File f = new File(filePath);
		if (f.exists()) {
			Document doc = XMLUtil.readXML(filePath);
			Element root = doc.getRootElement();
			// The order matters here: isValid is added and written back first, then the custom
			// file is merged in memory only. The file on disk never receives the custom values,
			// and attributes that come only from the custom file are appended after the base ones.
			List<Element> elements = root.elements("attribute");
			handleXmlAttrAddIsValid(doc, elements, filePath);
			handleCustomerXml(customerPath, elements);
			int size = elements.size();
			for (int i = 0; i < size; i++) {
				Element e = elements.get(i);
				PALMethodAttributeModel pam = new PALMethodAttributeModel();
				pam.setKey(e.attributeValue("key"));
				pam.setTitle(e.attributeValue("title"));
				pam.setType(e.attributeValue("type"));
				pam.setValue(e.attributeValue("value"));
				pam.setRef(e.attributeValue("ref"));
				pam.setGroupPath(e.attributeValue("groupPath"));
				pam.setScope(e.attributeValue("scope"));
				pam.setRelationType(e.attributeValue("relationType"));
				pam.setApp(app);
				pam.setLastModified(f.lastModified());
				// A missing readonly counts as "false". A missing isValid counts as "true", the value
				// handleXmlAttrAddIsValid fills in.
				pam.setReadonly("true".equals(e.attributeValue("readonly")));
				pam.setIsValid(e.attributeValue("isValid") == null || e.attributeValue("isValid").equals("true"));
				list.add(pam);
			}
		}
		return list;
	}

	/**
	 * Looks only at the first element. If it has no isValid attribute, every element is given
	 * isValid="true" and the whole document is written back to the same path. An empty list writes
	 * nothing.
	 */
	private static void handleXmlAttrAddIsValid(Document doc, List<Element> elements, String filePath) {
		if (elements.isEmpty()) {
			return;
		}
		Element e = elements.get(0);
		if (e.attribute("isValid") != null) {
			return;
		}
		elements.forEach(element -> element.addAttribute("isValid", "true"));
		XMLUtil.writeXml(doc, filePath);
	}

	/**
	 * Merges diagram.attribute.custom.xml into the base elements by key. Example: base key="a"
	 * title="T" and custom key="a" title="X" readonly="true" leave the base element with title "X"
	 * and readonly "true". A custom key="b" with no base match is appended as a clone.
	 */
	private static void handleCustomerXml(String filePath, List<Element> elements) {
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		Document doc = XMLUtil.readXML(filePath);
		List<Element> listElement = doc.getRootElement().elements("attribute");
		for (Element element : listElement) {
			boolean flag = true;
			List<Attribute> attrs = element.attributes();
			for (Element xmlElement : elements) {
				// Matches on the key attribute only. Attribute values are then copied by name, so
				// each attribute of the custom element sets or adds the attribute of the same name
				// on the base element.
				if (!xmlElement.attributeValue("key").equals(element.attributeValue("key"))) {
					continue;
				}
				flag = false;

				for (int i = 0; i < attrs.size(); i++) {
					xmlElement.addAttribute(attrs.get(i).getQName(), attrs.get(i).getValue());
				}
				break;
			}
			if (flag) {
				// Cloning gives a copy that is not attached to the custom document's tree before
				// it joins the base list.
				elements.add((Element) element.clone());
			}
		}
	}

	/**
	 * 读取方法中的属性分组数据模型（PALMethodCache.PALMethodModel.AttributeGroup -> PALMethodAttributeGroupModel）
	 * @param app
	 * @param methodId
	 * @return
	 */
	private static List<PALMethodAttributeGroupModel> loadAttributeGroupByApp(AppContext app, String methodId) {
		// Reads the "group" elements of diagram.attribute.xml into group models. Each model
		// carries the file's modification time, and the list is empty when the file is absent.
		List<PALMethodAttributeGroupModel> list = new ArrayList<PALMethodAttributeGroupModel>();
		String filePath = app.getPath() + "method/" + methodId + "/" + "diagram.attribute.xml";
		File f = new File(filePath);
		if (f.exists()) {
			Document doc = XMLUtil.readXML(filePath);
			Element root = doc.getRootElement();
			List<Element> elements = root.elements("group");
			int size = elements.size();
			for (int i = 0; i < size; i++) {
				Element e = elements.get(i);
				PALMethodAttributeGroupModel pagm = new PALMethodAttributeGroupModel();
				pagm.setName(e.attributeValue("name"));
				pagm.setParentName(e.attributeValue("parentName"));
				pagm.setDesc(e.attributeValue("desc"));
				pagm.setApp(app);
				pagm.setLastModified(f.lastModified());
				list.add(pagm);
			}
		}
		return list;
	}

	/**
	 * 读取方法中的规则配置数据实体（PALMethodCache.PALMethodModel.Linker -> PALMethodLinkerModel）
	 * @param app
	 * @param methodId
	 * @return
	 */
	private static List<PALMethodLinkerModel> loadLinkerByApp(AppContext app, String methodId) {
		// Reads the "concept" elements of diagram.linker.xml. Each one becomes a linker model
		// tagged with this method id, holding the from and to shape ids and the incoming and
		// outgoing names.
		List<PALMethodLinkerModel> list = new ArrayList<PALMethodLinkerModel>();
		String filePath = app.getPath() + "method/" + methodId + "/" + "diagram.linker.xml";
		File f = new File(filePath);
		if (f.exists()) {
			Document doc = XMLUtil.readXML(filePath);
			Element root = doc.getRootElement();
			List<Element> elements = root.elements("concept");
			int size = elements.size();
			for (int i = 0; i < size; i++) {
				Element e = elements.get(i);
				PALMethodLinkerModel pmlm = new PALMethodLinkerModel();
				pmlm.setMethodId(methodId);
				pmlm.setConceptCode(e.attributeValue("conceptCode"));
				pmlm.setFromShapeId(e.attributeValue("fromShapeId"));
				pmlm.setToShapeId(e.attributeValue("toShapeId"));
				pmlm.setOutcomingName(e.attributeValue("outcomingName"));
				pmlm.setIncomingName(e.attributeValue("incomingName"));
				pmlm.setApp(app);
				pmlm.setLastModified(f.lastModified());
				list.add(pmlm);
			}
		}
		return list;
	}

	/**
	 * 读取方法中的规则配置数据实体（PALMethodCache.PALMethodModel.Schema）
	 * @param app
	 * @param methodId
	 * @return
	 */
	private static String loadSchemaByApp(AppContext app, String methodId) {
		// Reads diagram.schema.tpl as UTF-8 and ends every line with " \t\n", so "a\nb" becomes "a
		// \t\nb \t\n". dSchema is set only after the whole file is read, so a read error prints
		// the stack trace and returns "" rather than partial text.
		String filePath = app.getPath() + "method/" + methodId + "/" + "diagram.schema.tpl";
		String dSchema = "";
		File f = new File(filePath);
		if (f.exists()) {
			StringBuffer sb = new StringBuffer();
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
				String tempString = null;

				while ((tempString = reader.readLine()) != null) {
					sb.append(tempString + " \t\n");
				}
				dSchema = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return dSchema;
	}

	/**
	 * 读取方法中的自定义规则配置数据实体（PALMethodCache.PALMethodModel.CustomSchema）
	 * @param app
	 * @param methodId
	 * @return
	 */
	private static String loadCustomSchemaByApp(AppContext app, String methodId) {
		// Same line-by-line read as loadSchemaByApp, applied to diagram.schema.custom.tpl; it
		// returns "" when the file is absent or reading fails.
		String filePath = app.getPath() + "method/" + methodId + "/" + "diagram.schema.custom.tpl";
		String dSchema = "";
		File f = new File(filePath);
		if (f.exists()) {
			StringBuffer sb = new StringBuffer();
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
				String tempString = null;

				while ((tempString = reader.readLine()) != null) {
					sb.append(tempString + " \t\n");
				}
				dSchema = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return dSchema;
	}

	/**
	 * 读取方法中的导入方法配置数据实体，多个用','分割（PALMethodCache.PALMethodModel.Imports）
	 * @param app
	 * @param methodId
	 * @return
	 */
	private static String loadImportByApp(AppContext app, String methodId) {
		// Joins the methodId attribute of each "import" element with commas and no trailing comma:
		// three imports x, y, z give "x,y,z". The result is "" when the file is missing or has no
		// import elements.
		StringBuffer imports = new StringBuffer();
		String filePath = app.getPath() + "method/" + methodId + "/" + "diagram.import.xml";
		File f = new File(filePath);
		if (f.exists()) {
			Document doc = XMLUtil.readXML(filePath);
			Element root = doc.getRootElement();
			List<Element> elements = root.elements("import");
			int size = elements.size();
			for (int i = 0; i < size; i++) {
				Element e = elements.get(i);
				if (i == size - 1) {
					imports.append(e.attributeValue("methodId"));
					break;
				}
				imports.append(e.attributeValue("methodId")).append(",");
			}
		}
		return imports.toString();
	}

	private static void loadFragmentByApp(AppContext app, String methodId) {

	}

	/**
	 * 读取方法中的模板数据实体（PALMethodCache.PALMethodModel.PALMethodTemplateModel）
	 * @param app
	 * @param methodId
	 * @return
	 */
	private static List<PALMethodTemplateModel> loadTemplatesByApp(AppContext app, String methodId) {
		// Each subdirectory of "template/" is one template, skipping names containing ".svn";
		// plain files are ignored. For methodId "m" and folder "t1", the id is "m_t1", the
		// definition JSON is read from template/t1/t1 and the thumbnail from
		// template/t1/t1.small.png.
		List<PALMethodTemplateModel> list = new ArrayList<PALMethodTemplateModel>();
		String filePath = app.getPath() + "method/" + methodId + "/" + "template/";
		File dir = new File(filePath);
		if (dir.exists()) {
			File[] fileDirs = dir.listFiles();
			if (!(fileDirs == null) && fileDirs.length > 0) {
				for (File fileDir : fileDirs) {
					if (fileDir.isDirectory() && !fileDir.getName().contains(".svn")) {
						PALMethodTemplateModel template = new PALMethodTemplateModel();
						String tplName = fileDir.getName();
						template.setName(tplName);
						template.setMethodId(methodId);
						template.setId(methodId + "_" + tplName);
						UtilFile tplDefFile = new UtilFile(filePath + tplName + "/" + tplName);
						String defileStr = tplDefFile.readStrUTF8();
						JSONObject define = JSONObject.parseObject(defileStr);
						template.setDefine(define);
						UtilFile tplDiagramFile = new UtilFile(filePath + tplName + "/" + tplName + ".small.png");
						// The thumbnail bytes are Base64-encoded and prefixed to form a PNG data
						// URI. UTF-8 is a charset every Java platform must support, so the catch
						// branch is not expected to run.
						byte[] base64Bytes = Base64.encode(tplDiagramFile.readBytes());
						String diagram = "";
						try {
							diagram = "data:image/png;base64," + new String(base64Bytes, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						template.setSmallDiagram(diagram);
						list.add(template);
					}
				}
			}
		}
		return list;
	}

	/**
	 * 将应用卸载 ，从缓存和list中移除方法模型
	 * @param app
	 * @param pp
	 * @return
	 */
	public static boolean destoryPlugin(AppContext app, PALMethodPluginProfile pp) {
		// The cached model is removed by method id, then the profile is taken out of the list by
		// equality.
		destoryMethodByApp(app, pp.getMethodId());
		_list.remove(pp);
		return true;
	}

	/**
	 * 将方法从缓存中移除
	 * @param app
	 * @param methodId
	 */
	private static void destoryMethodByApp(AppContext app, String methodId) {
		PALMethodCache.getPALMethodModelMap().remove(methodId);
	}
}
