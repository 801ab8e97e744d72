/*
 * Runs one output task's report generator in the background. It finds the generator class named by
 * the app profile, creates it with a no-argument constructor through the app's class loader, and
 * calls its execute(task, wizard JSON, storage context) method by reflection. The task is marked
 * running just before that call. Afterwards any "logs" list in the returned response is written as
 * report.log through the same storage context, and the task is marked succeeded or failed. run()
 * cannot throw checked exceptions, so errors are printed and sent to the app error log instead.
 */
package com.evvalio.coe.pal.output;

import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.util.ClassReflect;
import com.evvalio.coe.pal.output.dao.OutputTask;
import com.evvalio.coe.pal.output.extend.OutputAppProfile;
import com.evvalio.coe.pal.output.model.OutputTaskModel;
import com.evvalio.sdk.local.SDK;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Implements Runnable so startTask can hand it to a plain Thread; every input is fixed at
 * construction time.
 */
class GennerReport implements Runnable {
    private OutputTaskModel task; //任务模型
    private OutputAppProfile appProfile; //输出应用配置
    private DCContext dcContext; //文件存储上下文

    /**
     * Holds the parameter text read from the task's config.txt; when built by startTask it is ""
     * if no config file exists.
     */
    private String wizardJsonData; // 卡片化向导数据

    /**
     * 构造函数
     * @param task
     * @param appProfile
     * @param dcContext
     * @param wizardJsonData 卡片化向导数据
     */
    public GennerReport(OutputTaskModel task, OutputAppProfile appProfile, DCContext dcContext, String wizardJsonData) {
        super();
        this.appProfile = appProfile;
        this.task = task;
        this.dcContext = dcContext;
        this.wizardJsonData = wizardJsonData;
    }

    @Override
    public void run() {
        Constructor<?> cons = null;
        try {
            // If this lookup fails, the error is only logged and cons stays null; the task record
            // is never touched.
            cons = ClassReflect.getConstructor(appProfile.getGenerClass(), null, appProfile.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
            SDK.getAppAPI().err(appProfile.getAppContext(),
                    appProfile.getGenerClass() + "--" + e.toString());
        }
        if (cons != null) {
            Class generClass;
            boolean running = false;
            try {
                // The class is loaded here only to find execute by its exact parameter types
                // (OutputTaskModel, String, DCContext); a missing method throws before
                // updateRunning, so the task keeps its state.
                generClass = appProfile.getAppContext().getBindClassLoader().loadClass(appProfile.getGenerClass());


                Object obj = cons.newInstance();
                Method execute = generClass.getMethod("execute", OutputTaskModel.class, String.class, DCContext.class);

                //先改为执行中状态
                new OutputTask().updateRunning(task.getId());
                // This flag lets the catch block mark the task as failed only when the failure
                // came after the running state was written.
                running = true;
                //调用生成类的execute方法
                ResponseObject ro = (ResponseObject) execute.invoke(obj, task, wizardJsonData, dcContext);

                // If the generator returns null, ro.get throws a NullPointerException; the catch
                // below handles it and marks the task as failed, because running is already true.
                List<String> logs = (List<String>) ro.get("logs");
                if(logs != null && !logs.isEmpty()){
                    StringBuilder sb = new StringBuilder();
                    for (String msg : logs) {
                        // Each log entry becomes one line ending in \n on Linux and \r\n
                        // elsewhere; for example, ["a","b"] on Windows gives "a\r\nb\r\n".
                        sb.append(msg + (AWSServerConf.isLinuxOS() ? "" : "\r") + "\n");
                    }
                    InputStream in = null;
                    try {
                        in = new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
                        // This changes the file name on the same context object the generator
                        // received, so the log is written into the task's location as report.log.
                        dcContext.setFileName("report.log");
                        SDK.getDCAPI().write(in, dcContext);
                    }
                    catch (Exception e) {
                        // A failed log write is only printed; it does not change whether the task
                        // is marked succeeded or failed.
                        e.printStackTrace();
                    }
                    finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                        }
                        catch (Exception e2) {
                        }
                    }
                }

                // The task state comes from ro.isOk(). An exception thrown after
                // updateRunning is logged and the task is marked as failed.
                if (ro.isOk()) {
                    new OutputTask().updateSucess(task.getId()); //任务执行成功
                } else {
                    new OutputTask().updateError(task.getId()); //任务执行失败
                }

            } catch (Exception e) {
                e.printStackTrace();
                SDK.getAppAPI().err(appProfile.getAppContext(),
                        appProfile.getGenerClass() + "--" + e.toString());
                if (running) {
                    new OutputTask().updateError(task.getId()); //任务执行失败
                }
            }


        }
    }
}
