/*
 * Builds the navigation DAOs by class name. Each method joins this package, the provider name from
 * AWSServerConf.getDatabaseProvider() and an adapter name, hands the result to the inherited
 * create and casts what comes back. For a provider "p" this gives
 * com.evvalio.coe.portal.dao.p.CoENavChannelAdapter. Each adapter must extend the DAO type it is
 * cast to.
 */
package com.evvalio.coe.portal.dao;

import com.evvalio.bpms.commons.database.DaoFactory;
import com.evvalio.bpms.server.conf.server.AWSServerConf;

public class CoENavDaoFactory extends DaoFactory{
	public static final String DAO_CLASSPATH="com.evvalio.coe.portal.dao";
	
	/**
	 * 获取导航频道的DAO实例
	 * @return CoENavChannelDao
	 */
	public static CoENavChannelDao createNavChannel(){
		return (CoENavChannelDao)create(DAO_CLASSPATH+"."+AWSServerConf.getDatabaseProvider()+".CoENavChannelAdapter");
	}
	
	/**
	 * 获取导航栏的DAO实例
	 * @return	CoENavSliderDao
	 */
	public static CoENavSliderDao createNavSlider(){
		return (CoENavSliderDao)create(DAO_CLASSPATH+"."+AWSServerConf.getDatabaseProvider()+".CoENavSliderAdapter");
	}
	
	/**
	 * 获取导航按钮的DAO实例
	 */
	public static CoENavButtonDao createNavButton(){
		return (CoENavButtonDao)create(DAO_CLASSPATH+"."+AWSServerConf.getDatabaseProvider()+".CoENavButtonAdapter");
	}
}
