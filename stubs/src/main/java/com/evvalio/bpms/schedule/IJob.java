// Stand-in for the host platform: a scheduled job of an app, run by Quartz.
package com.evvalio.bpms.schedule;

import org.quartz.Job;

public interface IJob extends Job {
}
