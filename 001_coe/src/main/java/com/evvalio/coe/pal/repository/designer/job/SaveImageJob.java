/*
 * Scheduled job that drains the model ids queued in CoeDesignerImageCache. For each id still
 * present in PALRepositoryCache, it regenerates both images on a four-thread pool. It then blocks
 * until every submitted render has finished.
 */
package com.evvalio.coe.pal.repository.designer.job;

import com.evvalio.bpms.schedule.IJob;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.designer.cache.CoeDesignerImageCache;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.exception.AWSException;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class SaveImageJob implements IJob{

	public void execute(JobExecutionContext context)
		      throws JobExecutionException
	{
		Set<String> uuids = CoeDesignerImageCache.getCache().keys();
		if ((uuids != null) && (!(uuids.isEmpty())))
		{
			ExecutorService pool = Executors.newFixedThreadPool(4);
			for (final String uuid : uuids)
			{
				// Ids whose model is no longer cached are dropped without rendering.
				final PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
				if (plModel != null)
				{
					pool.execute(new Runnable()
					{
						public void run()
						{
							PALRepositoryQueryAPIManager.getInstance().saveImage(uuid,true,true);
						}
					});

				}
				
				// The id is removed as soon as its task is submitted, not after the render, so
				// this job does not retry a render that fails.
				CoeDesignerImageCache.getCache().remove(uuid);
			}
			try
			{
				pool.shutdown();
				// A wait of Long.MAX_VALUE days has no practical limit, and an interrupt surfaces
				// as AWSException.
				pool.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
			}
			catch (Exception e)
			{
				throw new AWSException(e);
			}
		}
	}
	
}
