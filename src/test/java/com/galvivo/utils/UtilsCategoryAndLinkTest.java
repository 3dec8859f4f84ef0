package com.galvivo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvivo.net.data.RespCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The app's own helpers over the stores: categories read from the kept JSON, and share links
 * filled from stored values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UtilsTestApp.class)
public class UtilsCategoryAndLinkTest {

    @Test
    public void categoriesComeFromTheCacheOrTheBuiltInList() {
        // Nothing kept yet: the built-in list answers.
        assertEquals("电影", CategoryHelper.getInstance().getCategoryName(1));
        // With nothing kept, type 1 has more than five built-in categories.
        List<RespCategory> movies = CategoryHelper.getInstance().getCategoriesByType(1, false);
        assertTrue(movies.size() > 5);

        // A kept list replaces it; an unknown id gives "".
        DefaultSPTools.getInstance().putString(SPConst.CATEGORY_LIST,
                "[{\"id\":7,\"name\":\"A\",\"typeMid\":1,\"typePid\":0}]");
        // The kept list replaces the built-in one wholly. Id 1 is no longer found and gives "".
        assertEquals("A", CategoryHelper.getInstance().getCategoryName(7));
        assertEquals("", CategoryHelper.getInstance().getCategoryName(1));
    }

    @Test
    public void urlPlaceholdersAreFilledFromStoredValues() {
        DefaultSPTools.getInstance().putString(SPConst.INVITE_CODE, "INV9");
        BaseConfig.channel = "c1";
        // {inviteCode} comes from the stored invite code, {movieId} from the argument and
        // {channelName} from BaseConfig.channel. Unknown placeholders such as {other} stay as
        // written.
        assertEquals("x?code=INV9&m=12&ch=c1&other={other}",
                BirdFormatUtils.fillUrlPlaceholders("x?code={inviteCode}&m={movieId}&ch={channelName}&other={other}", "12"));
    }
}
