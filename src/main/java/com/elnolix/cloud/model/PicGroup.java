/*
 * Groups DMFile items under a date string. Groups compare by the part of that string before the
 * first space, field by field in descending numeric order.
 */
package com.elnolix.cloud.model;

import com.zenribex.dmcsdk.model.DMFile;

import java.util.ArrayList;
import java.util.List;

public class PicGroup  implements Comparable<PicGroup> {
	public List<DMFile> list = new ArrayList<>();
	public String date = "";
    public int unitGroupId;
	public int unitId;

	public PicGroup(){

    }

	public PicGroup(ArrayList<DMFile> list, String date) {
		this.list = list;
		this.date = date;
	}

	public String  getDate(){return date;}

	public void setDate(String date){this.date = date;}

	@Override
	public int compareTo(PicGroup o) {
		// Each date must contain a space; otherwise indexOf returns -1 and substring throws.
		String dateEx = date.substring(0,date.indexOf(" "));
		String dateEx2 = o.date.substring(0,o.date.indexOf(" "));
		String s1[] = dateEx.split("/");
		String s2[] = dateEx2.split("/");
		// Walks this date's fields, so o's date needs at least as many, and each field must parse
		// as an int. Example: "3/7 x" against "3/5 x": 3 ties, 7 > 5 returns -1, so this group
		// sorts first.
		for (int i = 0; i < s1.length; i++) {
			int int1 = Integer.parseInt(s1[i]);
			int int2 =  Integer.parseInt(s2[i]);
/*		    进行反转排序
* */
			if (int1 > int2)
				return -1;
			else if (int1 < int2)
				return 1;
		}
		return 0;
	}
}
