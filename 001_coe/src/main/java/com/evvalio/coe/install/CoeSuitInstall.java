/*
 * Installs the COE database objects: it picks a SQL script for the current database type, splits
 * it into statements keyed 0 to n-1, seeds four SYS_SEQUENCE rows, then runs each statement
 * through DBSql. Progress is recorded in the InitStep property. It runs either as a Runnable with
 * sid assigned first, or standalone through main, which starts the engine before any install work.
 * A failing statement is logged and the remaining statements still run.
 */
package com.evvalio.coe.install;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.coe.constant.CoEConstant;
import com.evvalio.coe.install.util.InitUtil;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.evvalio.sdk.local.SDK;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class CoeSuitInstall implements Runnable {

	public String sid = null;

	@Override
	public void run() {
		// run cannot throw checked exceptions, so any failure is printed here instead.
		try {
			startStep1(this.sid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		try {
			SDK.getPlatformAPI().getAWSEngine().startup(null);
			startStep1(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * InitStep is written as 1 after the table step and as 6 at the end, so 6 appears only after
	 * installTable has returned.
	 */
	public static void startStep1(String sid) throws Exception {

		installTable();
		CoePropertyUtil.createProperty("InitStep", "1");
		CoePropertyUtil.createProperty("CoE_Test", "false");

		CoePropertyUtil.createProperty("InitStep", "6");
		InitUtil.printInfo1("COE初始化安装[结束]");
	}

	private static void installTable() {

		Map<Integer, String> sqlmap = coeIniDB();
		// A null map, returned when reading the script throws IOException, skips both the sequence
		// seeding and every statement.
		if (sqlmap != null) {
			String sql = null;

			// Each sequence row is created or reset before any script statement runs.
			createSequenceKey("SYS_COE_COMPONENTS", 813408);
			createSequenceKey("SYS_COE_COMPONENTS_PARAM", 136);
			createSequenceKey("SYS_COE_KPI_MEATADATA", 3455);
			createSequenceKey("SYS_COE_KPI_MEATADATA_MAP", 2016);

			int count = sqlmap.size();

			// Keys go from 0 to size-1, matching the consecutive indexes that dbPrepairAction
			// assigns.
			for (Integer i = Integer.valueOf(0); i.intValue() < count; i = Integer.valueOf(i.intValue() + 1)) {
				try {
					sql = sqlmap.get(i).trim();
					if ((sql != null) && (sql.length() > 0)) {
						DBSql.update(sql);
						InitUtil.printInfo1(sql);
					}
				} catch (Exception e) {
					InitUtil.printInfo1("初始化表结构部分失败，原因:" + e.getMessage() + "执行的SQL：" + sql);
					// failures of alter statements are expected on re-install and are not traced
					if (!sql.contains("alter")) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Runs the drop script in the same way as installTable, but any failure is ignored and the
	 * loop moves on to the next statement.
	 */
	private static void dropTable() {

		Map<Integer, String> sqlmap = coeDropDB();
		if (sqlmap != null) {
			String sql = null;
			int count = sqlmap.size();
			for (Integer i = Integer.valueOf(0); i.intValue() < count; i = Integer.valueOf(i.intValue() + 1)) {
				try {
					sql = sqlmap.get(i).trim();
					if ((sql != null) && (sql.length() > 0)) {
						DBSql.update(sql);
						InitUtil.printInfo1(sql);
					}
				} catch (Exception localException1) {
				}
			}
		}
	}

	private static Map<Integer, String> coeDropDB() {

		Map<Integer, String> sqlmap = null;
		try {
			sqlmap = dbPrepairAction(AppsAPIManager.getInstance().getAppContext(CoEConstant._BPM_COE).getPath()
					+ "db/1.0/coe_drop_table.sql");
		} catch (IOException e) {
			return null;
		}
		return sqlmap;
	}

	/**
	 * Reads the script as GB2312 and skips lines containing "prompt". It joins other lines with no
	 * separator, and any line containing ';' closes the statement, minus its last character.
	 * Example: "create table T (" then "a int);" gives key 0 = "create table T (a int)". Read
	 * errors are printed, and the statements gathered so far are still returned.
	 */
	private static Map<Integer, String> dbPrepairAction(String path) throws IOException {

		Map sqlList = new HashMap();
		StringBuffer sql = new StringBuffer();
		InputStream in = null;
		try {
			in = new FileInputStream(path);

			PushbackInputStream pbstream = new PushbackInputStream(in);

			Reader fr = new InputStreamReader(pbstream, "gb2312");

			BufferedReader br = new BufferedReader(fr);
			String Line = br.readLine();
			int i = 0;
			// statements are collected line by line until a line containing ';' ends them
			while (Line != null) {
				if (Line.indexOf("prompt") == -1) {
					sql.append(Line);
				}
				if (Line.lastIndexOf(";") != -1) {
					sqlList.put(new Integer(i), sql.toString().substring(0, sql.toString().length() - 1));
					sql.delete(0, sql.length());
					i++;
				}
				Line = br.readLine();
			}

			br.close();
			fr.close();
		} catch (Exception e) {
			System.out.println("文件读写失败：" + e.getMessage());
			e.printStackTrace();
		}
		return sqlList;
	}

	private static Map<Integer, String> coeIniDB() {
		Map<Integer, String> sqlmap = new HashMap<Integer, String>();
		String basePath = AppsAPIManager.getInstance().getAppContext(CoEConstant._BPM_COE).getPath();
		try {
			// Any database type other than the four checked falls back to the Sybase script.
			if (AWSServerConf.isOracle())
				sqlmap = dbPrepairAction(basePath + "db/1.0/coe_oracle.sql");
			else if (AWSServerConf.isSQLServer())
				sqlmap = dbPrepairAction(basePath + "db/1.0/coe_sqlserver.sql");
			else if (AWSServerConf.isMySQL())
				sqlmap = dbPrepairAction(basePath + "db/1.0/coe_mysql.sql");
			else if (AWSServerConf.isDB2())
				sqlmap = dbPrepairAction(basePath + "db/1.0/coe_db2.sql");
			else {
				sqlmap = dbPrepairAction(basePath + "db/1.0/coe_sybase.sql");
			}

		} catch (IOException e) {
			return null;
		}
		return sqlmap;
	}

	/**
	 * Upserts a SYS_SEQUENCE row. A count of zero inserts it with CACHESTEP 1; otherwise the
	 * stored value is overwritten, so a reinstall resets the counter to the given value. Errors
	 * are printed and do not stop the install.
	 */
	private static void createSequenceKey(String sequencename, int SequenceValue) {
		try {
			int count = DBSql.getInt(
					"select count(*)as c from SYS_SEQUENCE where SequenceName='" + sequencename + "'", "c");
			if (count == 0) {
				String sql = "insert into SYS_SEQUENCE(SequenceName,SequenceValue,CACHESTEP)values('" + sequencename
						+ "'," + SequenceValue + ",1)";
				DBSql.update(sql);
			} else {
				String sql = "update SYS_SEQUENCE set SequenceValue=" + SequenceValue + " where  SequenceName='"
						+ sequencename + "'";
				DBSql.update(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
