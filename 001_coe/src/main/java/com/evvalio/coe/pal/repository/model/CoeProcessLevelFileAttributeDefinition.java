/*
 * Holds string keys for the attributes of a process-level file, such as name, number,
 * classification, input, output, level, department, duty, milestone, concurrency and colour code.
 * Each constant's value equals its own name. As interface fields, all are implicitly public,
 * static and final, whichever modifiers are written.
 */
package com.evvalio.coe.pal.repository.model;

public interface CoeProcessLevelFileAttributeDefinition {
	
	public static final String FILE_ATTRIBUTE_NAME = "FILE_ATTRIBUTE_NAME" ;
	public static final String FILE_ATTRIBUTE_NUMBER = "FILE_ATTRIBUTE_NUMBER" ;
	public static final String FILE_ATTRIBUTE_CLASSIFY = "FILE_ATTRIBUTE_CLASSIFY" ;
	public static final String FILE_ATTRIBUTE_DESCRIPTION = "FILE_ATTRIBUTE_DESCRIPTION" ;
	public static final String FILE_ATTRIBUTE_INPUT = "FILE_ATTRIBUTE_INPUT" ;
	public static final String FILE_ATTRIBUTE_OUTPUT = "FILE_ATTRIBUTE_OUTPUT" ;
	public static final String FILE_ATTRIBUTE_LEVEL = "FILE_ATTRIBUTE_LEVEL" ;
	public static final String FILE_ATTRIBUTE_DEPARTMENT = "FILE_ATTRIBUTE_DEPARTMENT" ;
	public static final String FILE_ATTRIBUTE_DUTY = "FILE_ATTRIBUTE_DUTY" ;
	public static final String FILE_ATTRIBUTE_MILESTONE ="FILE_ATTRIBUTE_MILESTONE";
	public static final String FILE_ATTRIBUTE_CONCURRENCY ="FILE_ATTRIBUTE_CONCURRENCY";
	public final static String FILE_ATTRIBUTE_COLOR_CODE="FILE_ATTRIBUTE_COLOR_CODE";
}
