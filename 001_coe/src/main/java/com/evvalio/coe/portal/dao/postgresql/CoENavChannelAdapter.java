/*
 * Empty subclass of CoENavChannelDao in the postgresql package; all behavior is inherited.
 */
package com.evvalio.coe.portal.dao.postgresql;

import com.evvalio.coe.portal.dao.CoENavChannelDao;

public class CoENavChannelAdapter extends CoENavChannelDao{

	
}
