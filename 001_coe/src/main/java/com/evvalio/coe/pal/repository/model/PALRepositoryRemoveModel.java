/*
 * Extends the repository model view with one more getter, getRemoveId.
 */
package com.evvalio.coe.pal.repository.model;

public interface PALRepositoryRemoveModel extends PALRepositoryModel {

	public String getRemoveId();
}
