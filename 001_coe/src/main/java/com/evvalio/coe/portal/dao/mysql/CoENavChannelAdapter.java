/*
 * MySQL channel DAO that inherits all CoENavChannelDao behaviour without overrides.
 */
package com.evvalio.coe.portal.dao.mysql;

import com.evvalio.coe.portal.dao.CoENavChannelDao;

public class CoENavChannelAdapter extends CoENavChannelDao {

}
