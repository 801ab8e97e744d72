/*
 * Empty subclass of CoENavChannelDao in the sqlserver package; all behavior is inherited.
 */
package com.evvalio.coe.portal.dao.sqlserver;

import com.evvalio.coe.portal.dao.CoENavChannelDao;

public class CoENavChannelAdapter extends CoENavChannelDao{

	
}
