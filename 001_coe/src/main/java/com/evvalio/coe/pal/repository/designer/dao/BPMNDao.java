/*
 * Saves, loads, restores and evicts BPMN designer models. Each model's definition and draw files
 * are handled by a BPMNFile, and PALDesignerFileCache holds the in-memory copy. Every public
 * operation builds a fresh BPMNFile for its model and keeps it in the storer field, so
 * createHistoryFile works on whichever file the most recent store, get or restore call set up.
 * Saving writes the files, optionally logs process links, then refreshes the file and image
 * caches. History version numbers come from the highest version in the history files or in the
 * process-level table, and the number used is written back to that table.
 */
package com.evvalio.coe.pal.repository.designer.dao;

import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.designer.cache.CoeDesignerImageCache;
import com.evvalio.coe.pal.repository.designer.cache.PALDesignerFileCache;
import com.evvalio.coe.pal.repository.designer.constant.CoeDesignerConstant;
import com.evvalio.coe.pal.repository.designer.io.file.BPMNFile;
import com.evvalio.coe.pal.repository.designer.io.file.helper.CoeFileComparator;
import com.evvalio.coe.pal.repository.designer.io.file.helper.CoeFileFilter;
import com.evvalio.coe.pal.repository.designer.model.BPMNModel;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * <pre>
 * 
 * BPMNDao 功能描述：定义版
 * 
 * 
 * 注意事项：主要用于支持多定义版本；
 *          
 * 
 * 主要使用场景：设计器加载定义
 *         
 *                  
 * </pre>
 * 
 */
public class BPMNDao {
    
    /**
     * 依赖关系：存储接口类型；处理器；
     */
    protected BPMNFile storer;
    
    
    /**
     * 依赖关系：存储处理方法；
     * @param model
     * @return
     */
    public int store(BaseModel model) {
        // 处理逻辑：
        // 0、名称适应；因BPMN版本需要流程定义命名；
        // 因model真实模型对象无法在存储接口使用super识别，故此处存在名称变更，类定义将隔离；
        BPMNModel bpmnModel = (BPMNModel) model;
        
        // The storer field is replaced on each save, and createHistoryFile reads it later, so it
        // sees this model's file only until another call on the same instance replaces it.
        storer = new BPMNFile(bpmnModel);
        BPMNFile bpmnM = storer;
        // 1)存储设计器文件；
        bpmnM.store();
        
        // 1.1)记录旧流程的数据流转关系链
        recordBpmnProcessLog(bpmnM);
        
        // 2)缓存设计器元数据文件；
        PALDesignerFileCache.getCache().put(model);
        
        // 3)存储定义图片模型数据；用JAVA API创建；
        CoeDesignerImageCache.getCache().put(model.getUUID(), model.getUUID());
        
        // The constant 1 is returned whenever the steps above complete without throwing; no other
        // code is produced on this path.
        return CoeDesignerConstant.MESSAGES_SAVE_SUCCESS;
    }
 
    /**
     * 检查是否需要记录并记录业务流程连线数据到表：SYS_BPM_PROCESSLOG
     * 
     * @param bpmnM
     */
    private void recordBpmnProcessLog(BPMNFile bpmnM) {
        // Logging is off by default. A null or empty property, or any exception while reading it,
        // leaves the flag at "0", and only the exact value "1" turns it on, so values such as
        // "true" or " 1" do nothing.
        String isRecordLog = "0";
        try {
            isRecordLog = SDK.getAppAPI().getProperty("_bpm.coe", "IS_RECORD_PROCESS_LOG");
            if(isRecordLog == null || "".equals(isRecordLog)) {
                isRecordLog = "0";
            }
        } catch (Exception e) {
            isRecordLog = "0";
        }
        //是否记录流程连线，即是否存储到表：SYS_BPM_PROCESSLOG中
        if("1".equals(isRecordLog)) {
            bpmnM.recordBpmnProcessLog();
        }
    }
    /**
     * 依赖关系：解析缓存设计器文件的元数据；
     * @param definition
     * @return
     */
    private JSONArray getJsonFile(String definition) {
        // 解析定义数据到json数组
        List<JSONObject> list = ShapeUtil.getShapeJsonToJsonObject(definition);
        // The shape list is serialized to a JSON string and parsed back, turning the List of
        // JSONObject into a JSONArray; an empty list gives an empty array.
        return JSONArray.parseArray(JSON.toJSONString(list));
    }
    
    /**
     * 依赖关系：创建定义文件的历史版本；
     * @param model
     */
    private void createHistoryFile(BaseModel model) {
        // Needs storer to have been set by an earlier store, get or restore call on this instance,
        // and a history copy is made only when that file already exists.
        if (storer.isExist("")) {
            BPMNModel runHistoryModel = new BPMNModel();
            runHistoryModel.setDefinition(model.getDefinition());
            runHistoryModel.setUpdateTime(model.getUpdateTime());
            runHistoryModel.setDraw(model.getDraw());
            runHistoryModel.setCreateHistory(false);
            runHistoryModel.setMethodId(model.getMethodId());
            runHistoryModel.setPath(model.getPath());
            runHistoryModel.setType(model.getType());
            runHistoryModel.setUUID(model.getUUID());
            // The new version is one above the maximum recorded in the process-level table, e.g. 4
            // becomes 5, and it is saved back at once so the next history copy would get 6.
            runHistoryModel.setVer(CoeProcessLevelDaoFacotory.createCoeProcessLevel().getHistoryMaxVersion(model.getUUID()) + 1);
            CoeProcessLevelDaoFacotory.createCoeProcessLevel().saveHistoryMaxVersion(runHistoryModel.getUUID(), runHistoryModel.getVer());
            
            final BPMNFile historyStorer = new BPMNFile(runHistoryModel);
            // The cache receives the history model before the file exists on disk, because the
            // write below runs on a separate thread and this method does not wait for it.
            PALDesignerFileCache.getCache().put(runHistoryModel);
            
            new Thread(new Runnable() {
                @Override
                public void run() {
                    historyStorer.store();
                }
            }).start();
        }
    }
    
    /**
     * 依赖关系：多定义版本加载处理；
     * @param uuid
     * @param ver
     * @return
     */
    public BPMNModel get(String uuid, int ver) {
        BPMNModel model = null;
        String define = "";
        String draw = "";
        if (model == null) {
            // Builds a model for this uuid and version and reads both files through a new
            // BPMNFile, which also becomes the storer.
            model = CoeDesignerUtil.createBPMNModel(uuid, ver);
            storer = new BPMNFile(model);
            define = storer.readDefinition();
            draw = storer.readDraw();
            
            // A missing or empty definition means there is no usable model, so null is returned
            // and nothing is cached.
            if (define == null || "".equals(define)) {
                return null;
            } else {
                model.setDefinition(define);
            }
            
            if (draw != null && !"".equals(draw)) {
                model.setDraw(draw);
            } else {
                // An absent or empty draw file is not an error: the draw template for this uuid
                // fills in.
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
        // Caches the given model first, then has a new BPMNFile restore it; the restore result
        // code is returned unchanged.
        int answer = 0;
        // 文件缓存；
        PALDesignerFileCache.getCache().put(model);
        storer = new BPMNFile((BPMNModel)model);
        answer = storer.restore();
        return answer;
    }
    
    /**
     * 说明：删除当前运行时版本；从缓存中取出并移除；
     * @param uuid
     * @param ver
     * @return
     */
    public BPMNModel delete(String uuid, int ver) {
         // Only the cached entry for this uuid and version is taken out and returned; no file is
         // removed here.
         BPMNModel model=(BPMNModel) PALDesignerFileCache.getCache().pop(uuid, ver);
         return model;
    }

    /**
     * 依赖关系：获取历史版本的号；
     * @param model
     * @return
     */
    protected int getHistoryVersionMaxNo(BPMNModel model) {
        // 1)处理逻辑：多定义版本；定义版本，历史版本号；
        BPMNModel runHistoryModel = new BPMNModel();
        String runHistoryName = "";
        File runHistoryFile = null;
        int maxVer = 0;
        // 1.1)获取文件存储路径；
        String path = model.getPath();
        UtilFile utilF = new UtilFile(path);
        // The aws6 platform names its history files as share files, which are checked with the
        // pattern below; every other platform uses plain history names.
        if (CoeDesignerConstant.DESIGNER_METHOD_PALTFORM_AWS.equals(model.getPlatform())) {
            File[] historyFiles = utilF.listFiles(new CoeFileFilter().new HistoryOfShareFilter());
            List<File> listFiles = null;
            if (historyFiles == null || historyFiles.length == 0) {
                return 0;
            } else {
                listFiles = Arrays.asList(historyFiles);
                // Sorting with the version-descending comparator puts the newest history file
                // first, so index 0 holds the highest version.
                Collections.sort(listFiles, new CoeFileComparator.COEFileVersionDESC());
                
                runHistoryFile = listFiles.get(0);
                if (runHistoryFile == null) {
                    return 0;
                }
                runHistoryName = runHistoryFile.getName();
                // 分享文件名称如:link_sdt04_process_150311143510_1001
                String patternStr = "link_[a-z0-9]*_[a-z0-9]*_[0-9]+_[0-9]+";// 通过正则表达式判断分享文件的命名规则
                // Only names matching the share pattern are parsed. The pattern needs four
                // underscore-separated parts after the prefix, and the number after the last underscore
                // becomes the version; anything else gives 0.
                if (Pattern.matches(patternStr, runHistoryName)) {
                    maxVer = Integer.parseInt(runHistoryName.substring(runHistoryName.lastIndexOf("_") + 1));
                } else {
                    maxVer = 0;
                }
                // 根据流程定义的应用获取BPMN文件路径；
                String realPath = CoeDesignerUtil
                            .getBpmnPath(ProcessDefCache.getInstance().getModel(model.getProcessDefId()).getAppId(), model.getProcessDefId());
                runHistoryModel.setRealPath(realPath);
                runHistoryModel.setType(CoeDesignerConstant.DESIGNER_TYPE_BPMN);
                runHistoryModel.setUpdateTime(model.getUpdateTime());
            }
        } else {
            File[] historyFiles = utilF.listFiles(new CoeFileFilter().new HistoryFilter());
            List<File> listFiles = null;
            if (historyFiles == null || historyFiles.length == 0) {
                return 0;
            } else {
                listFiles = Arrays.asList(historyFiles);
                Collections.sort(listFiles, new CoeFileComparator.COEFileVersionDESC());
                
                runHistoryFile = listFiles.get(0);
                if (runHistoryFile == null) {
                    return 0;
                }
                runHistoryName = runHistoryFile.getName();
                // Names without an underscore count as version 0. Otherwise the text after the
                // last underscore is parsed, e.g. a name ending in "_7" gives 7, and a non-numeric
                // tail makes Integer.parseInt throw NumberFormatException.
                if (runHistoryName.indexOf("_") == -1) {
                    maxVer = 0;
                } else {
                    maxVer = Integer.parseInt(runHistoryName.substring(runHistoryName.lastIndexOf("_") + 1));
                }
            }
        }
        // 更新数据库内容；
        CoeProcessLevelDaoFacotory.createCoeProcessLevel().saveHistoryMaxVersion(model.getUUID(), maxVer);
        // The value just saved to the table is returned, so the table matches the newest history
        // file after this call. When no history file is found, 0 is returned earlier without
        // touching the table.
        return maxVer;
    }
    
    /**
     * 说明：获取当前的历史最大版本文件；
     * @param model
     * @return
     */
    protected BaseModel getRunHistoryOfDB(BPMNModel model) {
        BPMNModel runHistoryModel = new BPMNModel();
        // The highest history version comes from the process-level record, not from the directory
        // listing; when there is no record, null is returned.
        PALRepositoryModel plModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(model.getUUID());
        String fileName = "";
        if (plModel == null) {
            // 无数据；
            return null;
        } else {
            // 查询具体的历史表数据；
            String maxHistoryVer = plModel.getHistoryMaxVersion();
            // History files are named uuid_version, and the draw file adds .draw, e.g. uuid u1
            // with version 3 reads u1_3 and u1_3.draw from the model's path.
            fileName = model.getUUID() + "_" + maxHistoryVer;
            UtilFile defineFile = new UtilFile(model.getPath() + fileName);
            UtilFile drawFile = new UtilFile(model.getPath() + fileName + ".draw");
            runHistoryModel.setCreateHistory(false);
            runHistoryModel.setDefinition(defineFile.readStrUTF8());
            runHistoryModel.setDraw(drawFile.readStrUTF8());
            runHistoryModel.setMethodId(model.getMethodId());
            runHistoryModel.setPath(model.getPath());
            runHistoryModel.setType(CoeDesignerConstant.DESIGNER_TYPE_BPMN);
            // The update time is copied from the given model, not taken from the history file's
            // content.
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
