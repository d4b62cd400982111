/*
 * Empty presenter that only types the MVP base to the aggregation picture fragment.
 */
package com.elnolix.cloud.present;

import com.elnolix.cloud.ui.fragment.AggregationPicFragment;

import me.yokeyword.fragmentation.mvp.SPresent;

public class AggregationPicPresent extends SPresent<AggregationPicFragment> {
}
