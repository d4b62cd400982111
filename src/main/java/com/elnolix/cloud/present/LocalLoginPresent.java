package com.elnolix.cloud.present;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.mvp.SPresent;

/**
 * Presenter of the local device login screens (LocalLoginFragment, LocalAccountCheckFragment).
 * They log in through ILocalUser themselves, so it has no requests of its own.
 */
public class LocalLoginPresent extends SPresent<SupportFragment> {
}
