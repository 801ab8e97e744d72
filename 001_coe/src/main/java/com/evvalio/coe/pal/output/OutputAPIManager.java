/*
 * Manages output report tasks and their files in the "output" document repository of each
 * registered app. A task's storage location is built from the app id, the workspace id and the
 * task id. Wizard parameters live there as config.txt, and generators may add report.log. Most
 * methods first resolve the OutputAppProfile by profile id and then the "output" DC profile, and
 * throw AWSException when either is missing. startTask runs GennerReport on a new thread and
 * returns at once. startTaskAndReturnResult runs the inner Callable version and blocks until it
 * finishes.
 */
package com.evvalio.coe.pal.output;

import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.util.ClassReflect;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.output.dao.OutputTask;
import com.evvalio.coe.pal.output.extend.OutputAppManager;
import com.evvalio.coe.pal.output.extend.OutputAppProfile;
import com.evvalio.coe.pal.output.model.OutputTaskModel;
import com.evvalio.exception.AWSException;
import com.evvalio.sdk.local.SDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 报表自定义设计器引擎
 */
public class OutputAPIManager {
    /**
     * Created eagerly when the class loads; the private constructor keeps getInstance the only way
     * to reach it.
     */
    private static OutputAPIManager instance = new OutputAPIManager();

    private OutputAPIManager() {
        super();
    }

    public static OutputAPIManager getInstance() {
        return instance;
    }


    /**
     * 保存向导参数数据
     * @param wsId
     * @param id 任务ID
     * @param profileId 登记应用后返回的ID
     * @param jsonData 参数文本
     * @throws AWSException
     */
    public void saveWizardJsonData(String wsId, String id, String profileId, String jsonData) throws AWSException {
        OutputAppProfile appProfile = OutputAppManager.getProfile(profileId);
        if(appProfile == null) {
            throw new AWSException("Not Find OutputAppProfile! profileId="+profileId);
        }
        DCPluginProfile dcProfile = SDK.getDCAPI().getDCProfile(appProfile.getAppContext().getId(), "output");
        if(dcProfile == null) {
            throw new AWSException("Not Find DCProfile! repositoryName=output");
        }
        // This six-argument context names config.txt in the task's location; getWizardJsonData and
        // cloneTask build the same context to read and copy the file.
        DCContext dcContext = new DCContext(null, dcProfile, appProfile.getAppContext().getId(), wsId, id, "config.txt");
        InputStream in = null;
        try {
            in = new ByteArrayInputStream(jsonData.getBytes("UTF-8"));
            // A false result becomes an AWSException, but the catch below wraps that one too, as
            // it does any other failure such as a NullPointerException from null jsonData.
            boolean isSave = SDK.getDCAPI().write(in, dcContext);
            if (!isSave) {
                throw new AWSException("Save Parameter Error!");
            }
        }catch (Exception e){
            throw new AWSException(e);
        }finally {
            // Errors while closing the in-memory stream are ignored.
            try {
                if(in != null){
                    in.close();
                }
            } catch (Exception e2) {
            }
        }
    }


    /**
     * 删除文件
     * @param wsId
     * @param id
     * @param profileId
     * @throws AWSException
     */
    public void delFile(String wsId,String id,String profileId) throws AWSException {
        // getFilePath throws if the profile or DC profile is missing. If the location is not a
        // directory, nothing is removed. Deletion goes one level deep, the direct entries and then
        // the directory itself, and the return values of delete are not checked.
        UtilFile file=getFilePath(wsId,id,profileId);
        if(file.isDirectory()){
            File [] files=file.listFiles();
            for(File f:files){
                if(f.exists()){
                    f.getAbsoluteFile().delete();
                }
            }
             file.delete();
        }
    }

    /**
     * 删除wsId下所有任务及文件
     * @param wsid
     * @throws AWSException
     */
    public void delTaskByWsid(String wsid) throws AWSException {
        // The tasks are listed before the database delete so their ids are still known; files are
        // removed only when delTaskByWsid reports true.
        List<OutputTaskModel> list=new OutputTask().getTasksByWsid(wsid);
        if(new OutputTask().delTaskByWsid(wsid)){
            // After the per-task directories, delFile runs once more with an empty task id, using
            // the profile of the last task in the list; with no tasks, profileId stays null and
            // this step is skipped.
            String profileId=null;
            for(OutputTaskModel model:list){
                profileId=model.getProfileId();
                delFile(wsid, model.getId(), model.getProfileId());
            }
            if(profileId!=null)
                delFile(wsid, "", profileId);
        }

    }





    /**
     * 获取文件路径
     * @param wsId
     * @param id
     * @param profileId
     * @throws AWSException
     */
    public UtilFile getFilePath(String wsId, String id, String profileId) throws AWSException {
        OutputAppProfile appProfile = OutputAppManager.getProfile(profileId);
        if(appProfile == null) {
            throw new AWSException("Not Find OutputAppProfile! profileId="+profileId);
        }
        DCPluginProfile dcProfile = SDK.getDCAPI().getDCProfile(appProfile.getAppContext().getId(), "output");
        if(dcProfile == null) {
            throw new AWSException("Not Find DCProfile! repositoryName=output");
        }
        // Built without a file name and read through getPath, the result is the location that
        // delFile checks and scans as a directory.
        DCContext dcContext = new DCContext(null,dcProfile, appProfile.getAppContext().getId(), wsId, id);
        UtilFile file= new  UtilFile(dcContext.getPath());
        return file;
    }

    /**
     * 获取WizardJson数据
     * @param wsId
     * @param id 任务ID
     * @param profileId 登记应用后返回的ID
     * @return jsonData 参数文本
     * @throws AWSException
     */
    public String getWizardJsonData(String wsId, String id, String profileId) throws AWSException {
        OutputAppProfile appProfile = OutputAppManager.getProfile(profileId);
        if(appProfile == null) {
            throw new AWSException("Not Find OutputAppProfile! profileId="+profileId);
        }
        DCPluginProfile dcProfile = SDK.getDCAPI().getDCProfile(appProfile.getAppContext().getId(), "output");
        if(dcProfile == null) {
            throw new AWSException("Not Find DCProfile! repositoryName=output");
        }
        DCContext dcContext = new DCContext(null, dcProfile, appProfile.getAppContext().getId(), wsId, id, "config.txt");
        File configFile = new File(dcContext.getFilePath());
        // A missing config file gives "" instead of an error, so a task with no saved wizard data
        // can still be started.
        if(!configFile.exists()){
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(configFile);
            // Reads the file one byte at a time into memory and decodes it all as UTF-8, the same
            // encoding saveWizardJsonData writes.
            int b = -1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((b = in.read()) != -1) {
                baos.write(b);
            }
            return baos.toString("UTF-8");
        }catch (Exception e){
            throw new AWSException(e);
        }finally {
            try {
                if(in != null){
                    in.close();
                }
            } catch (Exception e2) {
            }
        }
    }
    /**
     * 克隆任务
     * @param userId
     * @param id
     * @throws Exception
     */
    public void cloneTask(String userId,String id) throws Exception {
        OutputTaskModel outputTaskModel = (OutputTaskModel) new OutputTask().queryById(id);
        if(outputTaskModel == null) {
            throw new AWSException("Not Find outputTask! id="+id);
        }
        // Only tasks in state 2 or 3 can be cloned; for example, a task in state 0 or 1 is refused
        // with its state in the message.
        if(outputTaskModel.getTaskState()!=2&&outputTaskModel.getTaskState()!=3){
            throw new AWSException("Task State is "+outputTaskModel.getTaskState()+", Refuse to Clone!");
        }

        OutputAppProfile appProfile = OutputAppManager.getProfile(outputTaskModel.getProfileId());
        if(appProfile == null) {
            throw new AWSException("Not Find OutputAppProfile! profileId="+outputTaskModel.getProfileId());
        }
        DCPluginProfile dcProfile = SDK.getDCAPI().getDCProfile(appProfile.getAppContext().getId(), "output");
        if(dcProfile == null) {
            throw new AWSException("Not Find DCProfile! repositoryName=output");
        }
        DCContext sourceDcContext = new DCContext(null, dcProfile, appProfile.getAppContext().getId(),
                outputTaskModel.getWsId(), id, "config.txt");
        UtilFile sourceFile=new UtilFile(sourceDcContext.getFilePath());
        // The source must already have a config.txt; without it, no new row is created.
        if(!sourceFile.exists()){
            throw new Exception("sourceFile not found");
        }
        // The loaded model is reused for the clone: it gets a new UUID and the new owner, and
        // every other field goes to insert unchanged. The row is inserted before the file copy, so
        // an exception from copyDCFile is thrown after the new row already exists.
        outputTaskModel.setId(UUIDGener.getUUID());
        outputTaskModel.setUserId(userId);
        new OutputTask().insert(outputTaskModel);
        DCContext targetDcContext = new DCContext(null, dcProfile, appProfile.getAppContext().getId(),outputTaskModel.getWsId(), outputTaskModel.getId(), "config.txt");
        SDK.getDCAPI().copyDCFile(sourceDcContext,targetDcContext);
    }


    /**
     * 执行任务
     * @param id
     * @throws AWSException
     */
    public void startTask(String id, UserContext uc) throws AWSException {
        OutputTaskModel outputTaskModel = (OutputTaskModel) new OutputTask().queryById(id);
        if(outputTaskModel == null) {
            throw new AWSException("Not Find outputTask! id="+id);
        }
        // Only tasks in state 0 may start; the generator thread then moves the task to running and
        // then to success or error.
        if(outputTaskModel.getTaskState()!=0){
            throw new AWSException("Task State is "+outputTaskModel.getTaskState()+", Refuse to Start!");
        }

        OutputAppProfile appProfile = OutputAppManager.getProfile(outputTaskModel.getProfileId());
        if(appProfile == null) {
            throw new AWSException("Not Find OutputAppProfile! profileId="+outputTaskModel.getProfileId());
        }
        String gennerClass = appProfile.getGenerClass();
        if(UtilString.isEmpty(gennerClass)) {
            throw new AWSException("OutputAppProfile 'gennerClass' is Null! AppName="+appProfile.getTitle());
        }

        DCPluginProfile dcProfile = SDK.getDCAPI().getDCProfile(appProfile.getAppContext().getId(), "output");
        if(dcProfile == null) {
            throw new AWSException("Not Find DCProfile! repositoryName=output");
        }
        // Unlike the contexts above, this one carries the caller's UserContext and no file name;
        // the generator receives it, and the log step later sets its name to report.log.
        DCContext dcContext = new DCContext(uc, dcProfile, appProfile.getAppContext().getId(), outputTaskModel.getWsId(), id);

        // 传入卡片化向导的Json数据
        String wizardJsonData = getWizardJsonData(outputTaskModel.getWsId(), id, appProfile.getId());

        GennerReport gener = new GennerReport(outputTaskModel, appProfile, dcContext, wizardJsonData);
        // Each task gets its own new thread. The method returns right after start, and the task
        // stays in state 0 until that thread calls updateRunning.
        Thread signalThread = new Thread(gener);
        // The profile title and task name are put in the thread name so each generator thread can
        // be identified.
        signalThread.setName("CoE Output Report Genner-" + appProfile.getTitle()+"-"+outputTaskModel.getTaskName());
        signalThread.start();
    }



    /**
     * 执行任务并等待返回结果
     * @param id
     * @throws AWSException
     */
    public ResponseObject startTaskAndReturnResult(String id, UserContext uc) throws AWSException {
        OutputTaskModel outputTaskModel = (OutputTaskModel) new OutputTask().queryById(id);
        if(outputTaskModel == null) {
            throw new AWSException("Not Find outputTask! id="+id);
        }
        // The same checks as startTask, in the same order, before anything is started.
        if(outputTaskModel.getTaskState()!=0){
            throw new AWSException("Task State is "+outputTaskModel.getTaskState()+", Refuse to Start!");
        }

        OutputAppProfile appProfile = OutputAppManager.getProfile(outputTaskModel.getProfileId());
        if(appProfile == null) {
            throw new AWSException("Not Find OutputAppProfile! profileId="+outputTaskModel.getProfileId());
        }
        String gennerClass = appProfile.getGenerClass();
        if(UtilString.isEmpty(gennerClass)) {
            throw new AWSException("OutputAppProfile 'gennerClass' is Null! AppName="+appProfile.getTitle());
        }

        DCPluginProfile dcProfile = SDK.getDCAPI().getDCProfile(appProfile.getAppContext().getId(), "output");
        if(dcProfile == null) {
            throw new AWSException("Not Find DCProfile! repositoryName=output");
        }
        DCContext dcContext = new DCContext(uc, dcProfile, appProfile.getAppContext().getId(), outputTaskModel.getWsId(), id);

        // 传入卡片化向导的Json数据
        String wizardJsonData = getWizardJsonData(outputTaskModel.getWsId(), id, appProfile.getId());

        CallableGennerReport gener = new CallableGennerReport(outputTaskModel, appProfile, dcContext, wizardJsonData);
        // The FutureTask runs on a dedicated thread, and task.get() below blocks the caller with
        // no timeout until call() finishes.
        FutureTask<ResponseObject> task = new FutureTask<>(gener);
        Thread signalThread = new Thread(task);
        signalThread.setName(
                "CoE Output Report Genner-" + appProfile.getTitle()+"-"+outputTaskModel.getTaskName());
        signalThread.start();
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return ResponseObject.newErrResponse();
        }
    }

    /**
     * Does the same work as GennerReport but returns an outcome; it is a non-static inner class,
     * so each instance also holds a reference to the singleton.
     */
    class CallableGennerReport implements Callable<ResponseObject> {

        private OutputTaskModel task;
        private OutputAppProfile appProfile;
        private DCContext dcContext;
        private String wizardJsonData; // 卡片化向导数据

        public CallableGennerReport(OutputTaskModel task, OutputAppProfile appProfile, DCContext dcContext, String wizardJsonData) {
            super();
            this.appProfile = appProfile;
            this.task = task;
            this.dcContext = dcContext;
            this.wizardJsonData = wizardJsonData;
        }

        @Override
        public ResponseObject call() throws Exception {
            Constructor<?> cons = null;
            try {
                // Unlike GennerReport, a failed constructor lookup returns an error response at
                // once, before the task state is touched.
                cons = ClassReflect.getConstructor(appProfile.getGenerClass(), null, appProfile.getAppContext());
            } catch (Exception e) {
                e.printStackTrace();
                SDK.getAppAPI().err(appProfile.getAppContext(),
                        appProfile.getGenerClass() + "--" + e.toString());
                return ResponseObject.newErrResponse();
            }
            Class generClass;
            boolean running = false;
            try {
                generClass = appProfile.getAppContext().getBindClassLoader().loadClass(appProfile.getGenerClass());
                Object obj = cons.newInstance();
                Method execute = generClass.getMethod("execute", OutputTaskModel.class, String.class,DCContext.class);
                // 先改为执行中状态
                new OutputTask().updateRunning(task.getId());
                // As in GennerReport, this flag limits the error state to failures that happen
                // after the task was marked running.
                running = true;

                ResponseObject ro = (ResponseObject) execute.invoke(obj, task, wizardJsonData, dcContext);

                // A null result from the generator makes ro.get throw, which leads to the catch
                // below, the error state and an error response.
                List<String> logs = (List<String>) ro.get("logs");
                if (logs != null && !logs.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (String msg : logs) {
                        // Log lines end in \n on Linux and \r\n elsewhere, the same as in
                        // GennerReport.
                        sb.append(msg + (AWSServerConf.isLinuxOS() ? "" : "\r") + "\n");
                    }
                    InputStream in = null;
                    try {
                        in = new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
                        dcContext.setFileName("report.log");
                        SDK.getDCAPI().write(in, dcContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } catch (Exception e2) {
                        }
                    }
                }

                // The caller receives only a new ok or error response; the generator's own
                // ResponseObject, logs included, is not passed back.
                if (ro.isOk()) {
                    new OutputTask().updateSucess(task.getId()); // 任务执行成功
                    return ResponseObject.newOkResponse();
                } else {
                    new OutputTask().updateError(task.getId()); // 任务执行失败
                    return ResponseObject.newErrResponse();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The task is set to error before the exception is sent to the app error log.
                if (running) {
                    new OutputTask().updateError(task.getId()); // 任务执行失败
                }
                SDK.getAppAPI().err(appProfile.getAppContext(),
                        appProfile.getGenerClass() + "--" + e.toString());
                return ResponseObject.newErrResponse();
            }

        }

    }

}
