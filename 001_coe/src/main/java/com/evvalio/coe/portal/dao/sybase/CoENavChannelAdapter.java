/*
 * Empty subclass of CoENavChannelDao in the sybase package; all behavior is inherited.
 */
package com.evvalio.coe.portal.dao.sybase;

import com.evvalio.coe.portal.dao.CoENavChannelDao;

public class CoENavChannelAdapter extends CoENavChannelDao{

	
}
