/*
 * Stores a generic designer model as files, using the same naming as BPMNFile: path, UUID,
 * optional "_ver" and a suffix, with the shape JSON at path, UUID and ".json". store writes the
 * definition and its shape array, restore writes definition and draw, and the read methods return
 * "" when a file is missing. checkFile creates the directory, the target file and the shape JSON
 * file, and store, restore and remove all run it first, so those calls can leave empty files
 * behind. Unlike BPMNFile, store does not update the shape cache.
 */
package com.evvalio.coe.pal.repository.designer.io.file;

import com.evvalio.bpms.util.UtilFile;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.system.logger.CoeLogger;
import com.evvalio.exception.AWSException;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 设计器文件操作类
 */
public class CoeDesignerFile {
    BaseModel model;
    
    public CoeDesignerFile(BaseModel _model){
    	// A null model is only logged; the field is still assigned, so any later call throws
    	// NullPointerException when it reads the model.
    	if(_model==null){
    		CoeLogger.err("model 不能为null");
    	}
        this.model=_model;
    }


    /**
     * 
     * @Title: store
     * @Description: 模型保存到文件中
     * @return int 返回类型
     */
    public int store() {
        // Creates the directory, the definition file and the JSON file before writing.
        checkFile("");
        String filePath = "";
        filePath = getPathname("");

        UtilFile defineFile = new UtilFile(filePath);
        UtilFile jsonFile=new UtilFile(getJsonFilePath());
        JSONArray josnArr=getJsonFile(model.getDefinition());
        try {
            defineFile.write(model.getDefinition().getBytes("UTF8"));
            jsonFile.write(josnArr.toString().getBytes("UTF8"));
            // Returns 1 only after both writes; an encoding failure becomes AWSException instead.
            return 1;
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new AWSException("保存文件失败");
        } 
    }
    
    /**
     * Serializes the shape list to text and parses it back into a JSONArray.
     */
    private JSONArray getJsonFile(String definition){
    	
		List<JSONObject> list= ShapeUtil.getShapeJsonToJsonObject(definition);
    	
    	return JSONArray.parseArray(JSON.toJSONString(list));
    	
    	
    }

    /**
     * 
     * @Title: readDefinition 
     * @Description: 从文件中加载模型
     * @return String
     */

    public String readDefinition() {
        // isExist also creates the model directory when it is missing.
        if(!isExist("")){
            return "";
        }
        String define = "";
        String path = getPathname("");
        UtilFile fileUtil = new UtilFile(path);
        define = fileUtil.readStrUTF8();

        return define;
    }

    public String readDraw() {
        if(!isExist(".draw")){
            return "";
        }
        String draw = "";
        String path = getPathname(".draw");

        UtilFile fileUtil = new UtilFile(path);
        draw = fileUtil.readStrUTF8();
        return draw;
    }


    /**
     * Overwrites definition and draw; an encoding error is printed and 1 is still returned.
     */
    public int restore() {
        checkFile("");
        checkFile(".draw");

        String filePath = getPathname("");
        String drawPath = getPathname(".draw");

        UtilFile fileUtil = new UtilFile(filePath);
        UtilFile drawUtil = new UtilFile(drawPath);

        try {
            fileUtil.write(model.getDefinition().getBytes("UTF8"));
            drawUtil.write(model.getDraw().getBytes("UTF8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return 1;
    }

    public int remove() {

        // checkFile runs first, so missing files and the directory are created just before
        // deletion, and the shape JSON file it creates is not removed.
        checkFile("");
        checkFile(".draw");

        String path = getPathname("");
        String drawPath = getPathname(".draw");

        UtilFile fileUtil = new UtilFile(path);
        UtilFile drawUtil = new UtilFile(drawPath);
        UtilFile.removeFile(fileUtil);
        UtilFile.removeFile(drawUtil);
        

        return 1;
    }


    /**
     * If creating the target file throws, the JSON file is not attempted; either IOException is
     * printed, not rethrown.
     */
    protected void checkFile(String type){
        File dir = new File(model.getPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        UtilFile utilF=new UtilFile(getPathname(type));
        try {
            if (!utilF.exists()) {
                utilF.createNewFile();
            }
            utilF=new UtilFile(getJsonFilePath());
            if (!utilF.exists()) {
                utilF.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Version 0 adds nothing: path "/m/", UUID "u" and type ".draw" give "/m/u.draw", while
     * version 2 gives "/m/u_2.draw".
     */
    public String getPathname(String type){
        String _ver = "";
        if (0 != model.getVer()) {
            _ver = "_" + model.getVer();
        }
        return model.getPath() + model.getUUID() + _ver + type;
    }

    /**
     * Has no version part, so all versions share this file.
     */
    public String getJsonFilePath(){
        return model.getPath() + model.getUUID() + ".json";

    }


    /**
     * 
    * @Title: isExist 
    * @Description: 判断指定类型的模型文件是否存在
    * @return boolean    返回类型 
     */
    public boolean isExist(String type){
        File dir = new File(model.getPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        UtilFile utilFile=new UtilFile(getPathname(type));

        if(!utilFile.exists()){
            return false;
        }
        return true;

    }


}
