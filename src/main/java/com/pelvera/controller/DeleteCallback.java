/*
 * Passed to CKController.deleteFile; receives a delete count and a maximum count.
 */
package com.pelvera.controller;

public interface DeleteCallback {
	public void deleteCallback(int delete_count, int max_deletes);
}
