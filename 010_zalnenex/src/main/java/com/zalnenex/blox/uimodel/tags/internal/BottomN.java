/*
 * Reuses TopN's behaviour with isBottomN returning true and supplies bottom-specific localized
 * labels. The analysis name embeds valueN truncated to an int, and uses a separate text when
 * prompt is set.
 */
package com.zalnenex.blox.uimodel.tags.internal;

import com.zalnenex.resource.ZalneNex;

public class BottomN extends TopN
{
    protected String _getAnalysisName()
    {
        String number = Integer.toString((int)valueN);
        if(prompt==true)
            return ZalneNex.getLocalizedString(getLocales(), "ANALYSIS_TAG_BOTTOM_WITH_PROMPT", new Object[]{number});

        return ZalneNex.getLocalizedString(getLocales(), "ANALYSIS_TAG_BOTTOM_N", new Object[]{number});
    }

    protected boolean isBottomN() {return true;}
    protected String getSortType() {return ZalneNex.getLocalizedString(getLocales(), "ANALYSIS_TAG_BOTTOM");}
}
