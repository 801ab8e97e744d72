package com.evvalio.coe.pal.repository.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

/**
 * One row of SYS_COE_PAL_CORRELATE; the FIELD_ constants are its column names and must match the
 * table.
 */
public class CoeProcessLevelCorrelateModel extends ModelBean {

	private static final long serialVersionUID = 1L;
	public final static String DATABASE_ENTITY = "SYS_COE_PAL_CORRELATE";

    public final static String FIELD_WSID = "WSID";// String	40	参考记录的空间id
	public final static String FIELD_PLID = "PLID";// String	40	活动id
	public final static String FIELD_PLAWSVERSIONID = "PLAWSVERSIONID";// String	50	活动关联业务应用的版本号
	public final static String FIELD_PLAWSID = "PLAWSID";// String 50	活动关联的业务应用编号
	public final static String FIELD_PLVERSIONID = "PLVERSIONID";// String	50	活动的版本号
	/**
	 * Stored as int; the meanings 0, 1, 2 are not checked here, so any int can be set.
	 */
	public final static String FIELD_CORRELATETYPE = "CORRELATETYPE";// int	4	关联类型，0：直接关联，1：业务关联，2：公文关联
	/**
	 * A boolean here stands for the 0/1 column value.
	 */
	public final static String FIELD_ISCORRELATE = "ISCORRELATE";// boolean	1	活动和关联类型的关系状态，0：取消关联，1：关联
	public final static String FIELD_EXT1 = "EXT1";// String	100	扩展字段1
	public final static String FIELD_EXT2 = "EXT2";// String	100	扩展字段2
	public final static String FIELD_EXT3 = "EXT3";// String	100	扩展字段3
	public final static String FIELD_EXT4 = "EXT4";// String	100	扩展字段4

    private String wsId;
	private String plId;
	private String plAwsVersionid;
	private String plAwsId;
	private String plVersionId;
	private int correlateType;
	private boolean isCorrelate;
	/**
	 * ext1 to ext3 start as empty strings while ext4 starts as null, so callers must handle null
	 * only for ext4.
	 */
	private String ext1 = "";
	private String ext2 = "";
	private String ext3 = "";
	private String ext4;

	/**
	 * Identifier fields start as empty strings rather than null; setters do not check, so null can
	 * still be set later.
	 */
	public CoeProcessLevelCorrelateModel() {
		this.wsId = "";
		this.plId = "";
		this.plAwsVersionid = "";
		this.plAwsId = "";
		this.plVersionId = "";
	}

	/**
	 * 参考记录的空间id
	 * @return
	 */
	public String getWsId() {
		return wsId;
	}

	/**
	 * 参考记录的空间id
	 * @param wsId
	 */
	public void setWsId(String wsId) {
		this.wsId = wsId;
	}

	/**
	 * 过程库中活动ID
	 * @return
	 */
	public String getPlId() {
		return plId;
	}

	/**
	 * 过程库中活动ID
	 * @param plId
	 */
	public void setPlId(String plId) {
		this.plId = plId;
	}

	/**
	 * 活动关联业务应用的版本号
	 *
	 * @return
	 */
	public String getPlAwsVersionid() {
		return plAwsVersionid;
	}

	/**
	 * 活动关联业务应用的版本号
	 *
	 * @param plAwsVersionid
	 */
	public void setPlAwsVersionid(String plAwsVersionid) {
		this.plAwsVersionid = plAwsVersionid;
	}

	/**
	 * 活动关联的业务应用编号
	 * @return
	 */
	public String getPlAwsId() {
		return plAwsId;
	}

	/**
	 * 活动关联的业务应用编号
	 * @param plAwsId
	 */
	public void setPlAwsId(String plAwsId) {
		this.plAwsId = plAwsId;
	}

	/**
	 * 活动的版本号
	 * @return
	 */
	public String getPlVersionId() {
		return plVersionId;
	}

	/**
	 * 活动的版本号
	 * @param plVersionId
	 */
	public void setPlVersionId(String plVersionId) {
		this.plVersionId = plVersionId;
	}

	/**
	 * 关联类型,0：直接关联，1：业务关联，2：公文关联
	 * @return
	 */
	public int getCorrelateType() {
		return correlateType;
	}

	/**
	 * 关联类型,0：直接关联，1：业务关联，2：公文关联
	 * @param correlateType
	 */
	public void setCorrelateType(int correlateType) {
		this.correlateType = correlateType;
	}

	/**
	 * 活动和关联类型的关系状态，0：取消关联，1：关联
	 * @return
	 */
	public boolean isCorrelate() {
		return isCorrelate;
	}

	/**
	 * 活动和关联类型的关系状态，0：取消关联，1：关联
	 * @param isCorrelate
	 */
	public void setCorrelate(boolean isCorrelate) {
		this.isCorrelate = isCorrelate;
	}

	/**
	 * 扩展字段1
	 * @return
	 */
	public String getExt1() {
		return ext1;
	}

	/**
	 * 扩展字段1
	 * @param ext1
	 */
	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	/**
	 * 扩展字段2
	 * @return
	 */
	public String getExt2() {
		return ext2;
	}

	/**
	 * 扩展字段2
	 * @param ext2
	 */
	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	/**
	 * 扩展字段3
	 * @return
	 */
	public String getExt3() {
		return ext3;
	}

	/**
	 * 扩展字段3
	 * @param ext3
	 */
	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	/**
	 * 扩展字段4
	 * @return
	 */
	public String getExt4() {
		return ext4;
	}

	/**
	 * 扩展字段4
	 * @param ext4
	 */
	public void setExt4(String ext4) {
		this.ext4 = ext4;
	}
}
