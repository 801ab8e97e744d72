/*
 * Stores, loads, restores and deletes default-type designer models through CoeDesignerFile,
 * keeping PALDesignerFileCache in step with the files on disk. Each public call builds a new
 * CoeDesignerFile and keeps it in the storer field, which createHistoryFile later reads, so it
 * works on the file set up by the most recent call on the same instance. Saving also parses the
 * definition into a JSON shape array for CoeDesignerShapeCache and registers the uuid in
 * CoeDesignerImageCache. History files sit beside the definition in the same directory. The newest
 * one is found either by sorting them by version or from the maximum version kept in the
 * process-level table, and history copies are written on background threads.
 */
package com.evvalio.coe.pal.repository.designer.dao;

import com.evvalio.bpms.util.UtilFile;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.designer.cache.CoeDesignerImageCache;
import com.evvalio.coe.pal.repository.designer.cache.CoeDesignerShapeCache;
import com.evvalio.coe.pal.repository.designer.cache.PALDesignerFileCache;
import com.evvalio.coe.pal.repository.designer.constant.CoeDesignerConstant;
import com.evvalio.coe.pal.repository.designer.io.file.CoeDesignerFile;
import com.evvalio.coe.pal.repository.designer.io.file.helper.CoeFileComparator;
import com.evvalio.coe.pal.repository.designer.io.file.helper.CoeFileFilter;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 * 
 * CoeDesignerDefaultDao 功能描述：默认的数据处理类
 * 
 * 
 * 注意事项：主要只做数据处理转发，不做其他逻辑处理，防止大面积逻辑熔断；2.比如先调用存储方法，再释放对象；
 *          
 * 
 * 主要使用场景：默认的存储，含历史记录存储，另待优化；
 *         
 *                  
 * </pre>
 * 
 */

public class CoeDesignerDefaultDao {
    
    /**
     * 依赖关系：存储接口类型；处理器；
     */
    protected CoeDesignerFile storer;
    
    
    /**
     * 依赖关系：存储处理方法；
     * @param model
     * @return
     */
    public int store(BaseModel model) {
        // 处理逻辑：
        // 0)存储设计器文件；
        storer = new CoeDesignerFile(model);
        CoeDesignerFile storerModel =storer;
        // The file is written before any cache is touched, so the caches are refreshed only after
        // the write returns.
        storerModel.store();
        // 1)缓存设计器元数据文件；
        PALDesignerFileCache.getCache().put(model);
        // 2)缓存设计器元数据文件；；
        JSONArray josnArr = getJsonFile(model.getDefinition());
        // The shape cache holds the definition parsed into a JSON array and keyed by uuid, a step
        // BPMNDao.store does not take.
        CoeDesignerShapeCache.getCache().putJsonArray(model.getUUID(), josnArr);
        // 3)存储定义图片模型数据；用JAVA API创建；
        CoeDesignerImageCache.getCache().put(model.getUUID(), model.getUUID());
        // The constant 1 is returned whenever the steps above complete without throwing.
        return CoeDesignerConstant.MESSAGES_SAVE_SUCCESS;
    }
    
    
    /**
     * 依赖关系：解析缓存设计器文件的元数据；
     * @param definition
     * @return
     */
    private JSONArray getJsonFile(String definition) {
        // 解析定义数据到json数组
        List<JSONObject> list = ShapeUtil.getShapeJsonToJsonObject(definition);
        // Round-trips the list through a JSON string to turn it into a JSONArray; an empty list
        // gives an empty array.
        return JSONArray.parseArray(JSON.toJSONString(list));
    }
    
    /**
     * 依赖关系：创建定义文件的历史版本；
     * @param model
     */
    private void createHistoryFile(BaseModel model) {
        // Runs only when the file behind storer exists, which needs storer to have been set by an
        // earlier call. The model's createHistory flag then chooses between adding a new version
        // and overwriting the newest one.
        if (storer.isExist("")) {
            if (model.isCreateHistory()) {
                // 自动新建的版本；
                BaseModel runHistoryModel = new BaseModel();
                runHistoryModel.setCreateHistory(false);
                // The new history copy takes its definition and draw from the file storer points
                // at, not from the model passed in.
                runHistoryModel.setDefinition(storer.readDefinition());
                runHistoryModel.setDraw(storer.readDraw());
                runHistoryModel.setMethodId(model.getMethodId());
                runHistoryModel.setPath(model.getPath());
                runHistoryModel.setType(model.getType());
                runHistoryModel.setUpdateTime(model.getUpdateTime());
                runHistoryModel.setUUID(model.getUUID());
                // The next version is the table maximum plus one, e.g. 2 gives 3, and it is saved
                // to the table before the file is written.
                runHistoryModel.setVer(CoeProcessLevelDaoFacotory.createCoeProcessLevel().getHistoryMaxVersion(model.getUUID()) + 1);
                CoeProcessLevelDaoFacotory.createCoeProcessLevel().saveHistoryMaxVersion(model.getUUID(), runHistoryModel.getVer());

                CoeDesignerFile historyStorer = new CoeDesignerFile(runHistoryModel);
                PALDesignerFileCache.getCache().put(runHistoryModel);
                storeFile(historyStorer);
            } else {
                //更新最新的历史文件版本；
                BaseModel lastRunHistoryModel = getRunHistoryOfFile(model);
                if (lastRunHistoryModel != null) {
                    lastRunHistoryModel.setDefinition(model.getDefinition());
                    lastRunHistoryModel.setDraw(model.getDraw());
                    lastRunHistoryModel.setUpdateTime(model.getUpdateTime());
                    CoeDesignerFile historyStorer = new CoeDesignerFile(lastRunHistoryModel);
                    PALDesignerFileCache.getCache().put(lastRunHistoryModel);
                    storeFile(historyStorer);
                }
            }
        }
    }

    /**
     * Starts one new thread per call and returns at once. The write may finish after the caller
     * moves on, and an exception thrown by store stays in that thread.
     */
    public void storeFile(
        final CoeDesignerFile historyStorer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                historyStorer.store();
            }
        }).start();
    }
    
    /**
     * 依赖关系：新建默认模式处理；
     * @param uuid
     * @param ver
     * @return
     */
    public BaseModel get(String uuid, int ver) {
        BaseModel model = null;
        if (model == null) {
            // Builds a model for this uuid and version and reads both files through a new
            // CoeDesignerFile, which also becomes the storer.
            model = CoeDesignerUtil.createModel(uuid, ver);
            storer = new CoeDesignerFile(model);
            String define = "";
            String draw = "";
            define = storer.readDefinition();
            draw = storer.readDraw();
            
            if (define == null || "".equals(define)) {
                // A missing or empty definition returns null and leaves the cache untouched.
                return null;
            } else {
                model.setDefinition(define);
                // The update time is parsed from the definition text itself, unlike BPMNDao.get,
                // which does not set it.
                model.setUpdateTime(CoeDesignerUtil.getUpdateTime(model.getDefinition()));
            }
            
            if (draw != null && !"".equals(draw)) {
                model.setDraw(draw);
            } else {
                // An absent or empty draw file falls back to the draw template for this uuid.
                model.setDraw(CoeDesignerUtil.getTemplateOfDraw(uuid));
            }
            
            // 文件缓存；
            PALDesignerFileCache.getCache().put(model);
        }
        
        return model;
    }
    
    /**
     * 依赖关系：恢复默认模式；
     * @param model
     * @return
     */
    public int restore(BaseModel model) {
        // Caches the given model first, then has a new CoeDesignerFile restore it; the restore
        // result code is returned unchanged.
        int answer = 0;
        // 文件缓存；
        PALDesignerFileCache.getCache().put(model);
        storer = new CoeDesignerFile(model);
        answer = storer.restore();
        return answer;
    }
    
    /**
     * 依赖关系：删除方法；
     * @param uuid
     * @param ver
     * @return
     */
    public BaseModel delete(String uuid, int ver) {
        // The cached model is popped first and then used to build the CoeDesignerFile that removes
        // the files, so the files removed are the ones the popped model points to.
        BaseModel model = PALDesignerFileCache.getCache().pop(uuid, ver);
        storer = new CoeDesignerFile(model);
        storer.remove();
        return model;
    }
    
    /**
     * 获取运行时历史文件；
     * @param model
     * @return
     */
    public BaseModel getRunHistory(BaseModel model) {
        // Reads history from the files in the model's directory, not from the process-level table.
        return getRunHistoryOfFile(model);
    }
    
    /**
     * 说明：获取当前的历史最大版本文件;文件模式下，所有的文件平铺在目录下；
     * @param model
     * @return
     */
    public BaseModel getRunHistoryOfFile(BaseModel model) {
        BaseModel runHistoryModel = new BaseModel();
        String runHistoryName = "";
        File runHistoryFile = null;
        String drawFileName = "";
        String maxVer = "";// 版本号；
        String define = "";// 定义
        String draw = "";// 画布元数据
        // 1、获取定义文件目录；
        String path = model.getPath();
        UtilFile utilF = new UtilFile(path);
        // Only names accepted by HistoryFilter are listed; an empty or null listing returns null.
        File[] historyFiles = utilF.listFiles(new CoeFileFilter().new HistoryFilter());
        List<File> listFiles = null;
        if (historyFiles == null || historyFiles.length == 0) {
            return null;
        } else {
            listFiles = Arrays.asList(historyFiles);
            // 按版本倒序排序；
            Collections.sort(listFiles, new CoeFileComparator.COEFileVersionDESC());
            
            // After the descending sort, the first entry is the newest history file.
            runHistoryFile = listFiles.get(0);
            if (runHistoryFile == null) {
                return null;
            }
            runHistoryName = runHistoryFile.getName();
            // The draw file shares the history name plus .draw, e.g. u1_4 pairs with u1_4.draw.
            drawFileName = runHistoryName + CoeDesignerConstant.FILE_DRAW_POSTFIX;
            // The version is everything after the first underscore, e.g. u1_4 gives "4". A name
            // with a second underscore leaves a non-numeric remainder, which makes
            // Integer.parseInt below throw NumberFormatException.
            maxVer = runHistoryName.substring(runHistoryName.indexOf("_") + 1);
            UtilFile historyFile = new UtilFile(path + runHistoryName);
            UtilFile drawFile = new UtilFile(path + drawFileName);
            define = historyFile.readStrUTF8();
            draw = drawFile.readStrUTF8();
            
            if (define == null || "".equals(define)) {
                // 默认模板；
                runHistoryModel.setDefinition(CoeDesignerUtil.getTemplateOfDefine(model.getUUID()));
                // An empty history definition falls back to the uuid's definition template,
                // stamped with the current time in yyyy-MM-dd HH:mm:ss form.
                runHistoryModel.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            } else {
                runHistoryModel.setDefinition(define);
                // Otherwise the update time is parsed from the history definition itself.
                runHistoryModel.setUpdateTime(CoeDesignerUtil.getUpdateTime(runHistoryModel.getDefinition()));
            }
            
            if (draw == null || "".equals(draw)) {
                // An empty draw falls back to the uuid's draw template.
                runHistoryModel.setDraw(CoeDesignerUtil.getTemplateOfDraw(model.getUUID()));
            } else {
                runHistoryModel.setDraw(draw);
            }
            
            runHistoryModel.setCreateHistory(false);
            runHistoryModel.setVer(Integer.parseInt(maxVer));
        }
        
        // These fields come from the caller's model, and the type is set to "default" whatever the
        // input type is.
        runHistoryModel.setMethodId(model.getMethodId());
        runHistoryModel.setPath(path);
        runHistoryModel.setType(CoeDesignerConstant.DESIGNER_DIFINITION_DEFAULT);
        runHistoryModel.setUUID(model.getUUID());
        
        return runHistoryModel;
    }

    /**
     * 说明：获取当前的历史最大版本文件;数据库模式下，分类保存至对应存储的历史的目录下；
     * @param model
     * @return
     */
    protected BaseModel getRunHistoryOfDB(BaseModel model) {
        BaseModel runHistoryModel = new BaseModel();
        // Uses the same uuid_version and uuid_version.draw naming as the file scan, but takes the
        // version from the process-level record; when there is no record, null is returned.
        PALRepositoryModel plModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(model.getUUID());
        String fileName = "";
        if (plModel == null) {
            // 无数据；
            return null;
        } else {
            // 查询具体的历史表数据；
            String maxHistoryVer = plModel.getHistoryMaxVersion();
            fileName = model.getUUID() + "_" + maxHistoryVer;
            UtilFile defineFile = new UtilFile(model.getPath() + fileName);
            UtilFile drawFile = new UtilFile(model.getPath() + fileName + ".draw");
            runHistoryModel.setCreateHistory(false);
            runHistoryModel.setDefinition(defineFile.readStrUTF8());
            runHistoryModel.setDraw(drawFile.readStrUTF8());
            runHistoryModel.setMethodId(model.getMethodId());
            runHistoryModel.setPath(model.getPath());
            // The result is typed bpmn and keeps the caller's update time rather than one read
            // from the file.
            runHistoryModel.setType(CoeDesignerConstant.DESIGNER_TYPE_BPMN);
            runHistoryModel.setUpdateTime(model.getUpdateTime());
            runHistoryModel.setUUID(model.getUUID());
            // The stored version string must be numeric, or Integer.parseInt throws
            // NumberFormatException.
            runHistoryModel.setVer(Integer.parseInt(maxHistoryVer));
            // 为了缓存对象数据加载效率；对中间产物进行一类缓存处理；
            PALDesignerFileCache.getCache().put(runHistoryModel);
        }
        
        return runHistoryModel;
    }
    
    
}
