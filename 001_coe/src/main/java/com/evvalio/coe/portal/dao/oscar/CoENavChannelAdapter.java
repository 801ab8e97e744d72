/*
 * Empty subclass of CoENavChannelDao in the oscar package; all behavior is inherited.
 */
package com.evvalio.coe.portal.dao.oscar;

import com.evvalio.coe.portal.dao.CoENavChannelDao;

public class CoENavChannelAdapter extends CoENavChannelDao{

	
}
