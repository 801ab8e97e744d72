// Stand-in for the host platform: marker of a class that listens to DC file uploads and downloads.
package com.evvalio.bpms.server.fs;

public interface FileProcessorListener {
}
