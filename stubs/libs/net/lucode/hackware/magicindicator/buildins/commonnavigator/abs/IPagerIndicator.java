// Stands in for net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator (MagicIndicator library).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * The indicator an adapter may give for under the titles.
 */
public interface IPagerIndicator {
}
