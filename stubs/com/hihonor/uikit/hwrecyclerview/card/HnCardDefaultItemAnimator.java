// Stand-in for the maker's UI-kit card item animator (com.hihonor.uikit.hwrecyclerview.card): the default item
// animator used on card lists.
package com.hihonor.uikit.hwrecyclerview.card;

import com.hihonor.uikit.hwrecyclerview.widget.HwDefaultItemAnimator;

public class HnCardDefaultItemAnimator extends HwDefaultItemAnimator {
}
