/*
 * Request that carries a list of file paths, copied into an array.
 */
package com.zenribex.dmcsdk.model;

import java.util.List;

public class DMFileAttrTask extends Request {

	public String[] path;

	public DMFileAttrTask(List<String> path) {
		this.path = path.toArray(new String[path.size()]);
	}
}
