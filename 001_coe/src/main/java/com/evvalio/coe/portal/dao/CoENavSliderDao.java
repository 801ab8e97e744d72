/*
 * Stores and reads navigation sliders in SYS_COE_NAV_SLIDER through the DBSql helper, converting
 * between table rows and CoENavSliderModel objects. Each statement is built as a string with
 * positional placeholders, so every argument array must follow its placeholder order. Sliders
 * belong to a channel through CHANNEL_UUID and are found by UUID. All reads go through the inner
 * row mapper. Deleting a channel's sliders first loads them and removes each slider's buttons
 * through the button DAO, then deletes the slider rows.
 */
package com.evvalio.coe.portal.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.commons.mvc.model.PlatformMetaModelBean;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.coe.portal.model.CoENavSliderModel;
import com.evvalio.coe.system.util.StringUtil;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CoENavSliderDao extends DaoObject<PlatformMetaModelBean> {

  @Override
  public int insert(PlatformMetaModelBean daoObj) {
    return 0;
  }

  /**
   * Lists thirteen columns but binds only twelve placeholders. CREATE_DATE takes the database's
   * date function, so the argument array skips it and every later value moves one slot left.
   * Returns the row count from DBSql.update.
   */
  @Override
  public int create(PlatformMetaModelBean obj) throws SQLException {
    StringBuffer sql = new StringBuffer();
    CoENavSliderModel model = (CoENavSliderModel) obj;
    sql.append("insert into ");
    sql.append(entityName());
    sql.append(" (");
    sql.append("ID").append(",");
    sql.append("CREATE_USER").append(",");
    sql.append("CREATE_DATE").append(",");
    sql.append("SLIDER_TITLE").append(",");
    sql.append("SLIDER_TIP").append(",");
    sql.append("URL").append(",");
    sql.append("TARGET").append(",");
    sql.append("ICON_URL").append(",");
    sql.append("ORDER_INDEX").append(",");
    sql.append("IS_DISABLED").append(",");
    sql.append("IS_SYSTEM").append(",");
    sql.append("UUID").append(",");
    sql.append("CHANNEL_UUID");
    sql.append(") values(");
    sql.append("?").append(",");
    sql.append("?").append(",");
    // The creation time comes from the database clock, so any create date set on the model is not
    // written.
    sql.append(DBSql.getDBDateFunction()).append(",");
    sql.append("?").append(",");
    sql.append("?").append(",");
    sql.append("?").append(",");
    sql.append("?").append(",");
    sql.append("?").append(",");
    sql.append("?").append(",");
    sql.append("?").append(",");
    sql.append("?").append(",");
    sql.append("?").append(",");
    sql.append("?");
    sql.append(")");
    // Values must follow the column list with CREATE_DATE left out. A new column needs a
    // placeholder and a value at the same position.
    int r = DBSql.update(sql.toString(), new Object[] { model.getId(), model.getCreateUser(), model.getSliderTitle(), model.getSliderTip(), model.getUrl(), model.getTarget(), model.getIconUrl(), model.getOrderIndex(), model.getIsDisabled(), model.getiSystem(), model.getUUID(), model.getChannelUUID() });
    return r;
  }

  @Override
  public String entityName() {
    return "SYS_COE_NAV_SLIDER";
  }

  @Override
  public RowMapper<PlatformMetaModelBean> rowMapper() {
    return null;
  }

	/**
	 * If any column read throws, the exception is printed and the partly filled model is returned,
	 * with the remaining fields at their defaults. It reads the same columns as
	 * CoENavSliderModelMapper, so the two must change together.
	 */
	@Override
	public PlatformMetaModelBean record2Model(ResultSet rs) {
		CoENavSliderModel model = new CoENavSliderModel();
		try {
			model.setId(rs.getInt("ID"));
			model.setCreateUser(rs.getString("CREATE_USER"));
			model.setCreateDate(rs.getTimestamp("CREATE_DATE"));
			model.setSliderTitle(rs.getString("SLIDER_TITLE"));
			model.setSliderTip(rs.getString("SLIDER_TIP"));
			model.setUrl(rs.getString("URL"));
			model.setTarget(rs.getString("TARGET"));
			model.setIconUrl(rs.getString("ICON_URL"));
			model.setOrderIndex(rs.getInt("ORDER_INDEX"));
			model.setIsDisabled(rs.getString("IS_DISABLED"));
			model.setUUID(rs.getString("UUID"));
			model.setChannelUUID(rs.getString("CHANNEL_UUID"));
			model.setiSystem(rs.getString("IS_SYSTEM"));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return model;
	}

  /**
   * Rewrites only the editable fields of the slider whose UUID matches. ORDER_INDEX, CHANNEL_UUID,
   * IS_SYSTEM and the creation fields stay as they are. The URL goes through
   * StringUtil.convertSign before it is stored, which create does not do. Returns the number of
   * rows changed, 0 when no UUID matches.
   */
  @Override
  public int update(PlatformMetaModelBean obj) {
    StringBuffer sql = new StringBuffer();
    CoENavSliderModel model = (CoENavSliderModel) obj;
    sql.append("UPDATE ").append(entityName());
    sql.append(" set ").append("SLIDER_TITLE").append("=").append("?").append(",");
    sql.append("SLIDER_TIP").append("=").append("?").append(",");
    sql.append("TARGET").append("=").append("?").append(",");
    sql.append("ICON_URL").append("=").append("?").append(",");
    sql.append("IS_DISABLED").append("=").append("?").append(",");
    sql.append("URL").append("=").append("?");
    sql.append(" where ").append("UUID").append("=").append("?");
    int r = DBSql.update(sql.toString(), new Object[] { model.getSliderTitle(), model.getSliderTip(), model.getTarget(), model.getIconUrl(), model.getIsDisabled(), StringUtil.convertSign(model.getUrl()), model.getUUID() });
    return r;
  }

  /**
   * Default ordering is ORDER_INDEX ascending.
   */
  public List<CoENavSliderModel> findAllSlider(String channelUUID) {
    return findAllSlider(channelUUID, "ORDER_INDEX", "ASC");
  }

  /**
   * Only channelUUID is bound. sortname and sorttype are pasted into the order by clause as
   * written, so they must already be a valid column name and direction. On AWSDataAccessException
   * it prints the error and returns an empty list, so callers cannot tell a failure from a channel
   * with no sliders.
   */
  public List<CoENavSliderModel> findAllSlider(String channelUUID, String sortname, String sorttype) {
    StringBuffer sql = new StringBuffer();
    sql.append("select * from ").append(entityName());
    sql.append(" where ").append("CHANNEL_UUID").append(" = ?");
    sql.append(" order by ").append(sortname).append(" ").append(sorttype);
    try {
      return DBSql.query(sql.toString(), new CoENavSliderModelMapper(), channelUUID);
    } catch (AWSDataAccessException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }

  /**
   * Builds one model per row for findAllSlider and findSlider. A failing column read is printed,
   * not rethrown, so a partly filled model can still be returned.
   */
  private class CoENavSliderModelMapper implements RowMapper<CoENavSliderModel> {

    @Override
    public CoENavSliderModel mapRow(ResultSet rs, int rowNum) throws SQLException {
      CoENavSliderModel model = new CoENavSliderModel();
      try {
        model.setId(rs.getInt("ID"));
        model.setCreateUser(rs.getString("CREATE_USER"));
        model.setCreateDate(rs.getTimestamp("CREATE_DATE"));
        model.setSliderTitle(rs.getString("SLIDER_TITLE"));
        model.setSliderTip(rs.getString("SLIDER_TIP"));
        model.setUrl(rs.getString("URL"));
        model.setTarget(rs.getString("TARGET"));
        model.setIconUrl(rs.getString("ICON_URL"));
        model.setOrderIndex(rs.getInt("ORDER_INDEX"));
        model.setIsDisabled(rs.getString("IS_DISABLED"));
        model.setUUID(rs.getString("UUID"));
        model.setChannelUUID(rs.getString("CHANNEL_UUID"));
        model.setiSystem(rs.getString("IS_SYSTEM"));
      } catch (SQLException e) {
        e.printStackTrace();
      }
      return model;
    }
  }

  /**
   * Returns null whenever any exception is caught during the lookup, so callers must check for
   * null before using the result.
   */
  public CoENavSliderModel findSlider(String SlidelUUID) {
    StringBuffer sql = new StringBuffer();
    sql.append("select * from ").append(entityName());
    sql.append(" where ").append("UUID").append(" = ?");
    try {
      return DBSql.getObject(sql.toString(), new CoENavSliderModelMapper(), SlidelUUID);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Takes the highest ORDER_INDEX over the whole table, not per channel. The alias has spaces so
   * it fits into the SQL text, and it is trimmed to "orderIndex" to name the result column for
   * getInt.
   */
  public int getMaxOrderIndex() {
    String sliasName = " orderIndex ";
    StringBuffer sql = new StringBuffer();
    sql.append("select max(").append("ORDER_INDEX").append(")").append(sliasName);
    sql.append(" from ").append(entityName());

    return DBSql.getInt(sql.toString(), sliasName.trim());
  }

  /**
   * Sets ORDER_INDEX on the row whose UUID equals channelUUID, binding orderIndex as the given
   * string. Returns the changed-row count as text, for example "1" for one match.
   */
  public String updateOrderIndex(String channelUUID, String orderIndex) {
    StringBuffer sql = new StringBuffer();
    sql.append("UPDATE ").append(entityName());
    sql.append(" set ").append("ORDER_INDEX").append("=").append("?");
    sql.append(" where ").append("UUID").append("=").append("?");
    int r = DBSql.update(sql.toString(), new Object[] { orderIndex, channelUUID });
    return r + "";
  }

  /**
   * Removes one slider row and returns the count as text. Its buttons are not deleted here, unlike
   * in delSlidersByChannelUUID.
   */
  public String delSliderByUUID(String sliderUUID) {
    StringBuffer sql = new StringBuffer();
    sql.append("delete from ").append(entityName());
    sql.append(" where ").append("UUID").append(" = ?");
    return DBSql.update(sql.toString(), new Object[] { sliderUUID }) + "";
  }

  /**
   * Sliders are loaded before the delete because their UUIDs are needed to remove their buttons
   * first. If findAllSlider meets a data access error it returns an empty list, so no buttons are
   * removed but the slider delete still runs.
   */
  public String delSlidersByChannelUUID(String channelUUID) {
    List<CoENavSliderModel> list = findAllSlider(channelUUID);
    for (Iterator<CoENavSliderModel> it = list.listIterator(); it.hasNext();) {
      CoENavSliderModel silder = it.next();
      CoENavDaoFactory.createNavButton().delButtonBySilderUUId(silder.getUUID());
    }
    StringBuffer sql = new StringBuffer();
    sql.append("delete from ").append(entityName());
    sql.append(" where ").append("CHANNEL_UUID").append(" = ?");
    return DBSql.update(sql.toString(), new Object[] { channelUUID }) + "";
  }

}
