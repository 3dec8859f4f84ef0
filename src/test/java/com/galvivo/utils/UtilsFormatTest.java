/*
 * Pins the text that the display helpers produce, one assertion per case: count abbreviation,
 * durations, number and size formatting, host extraction, relative dates and grouping of
 * neighbours. Each case is a worked example of the rule it checks.
 */
package com.galvivo.utils;

import static org.junit.Assert.assertEquals;

import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.FormatUtils;
import com.galvivo.utils.utils.RelativeDateFormat;
import com.galvivo.utils.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Display formatting rules the cards and pages show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UtilsTestApp.class)
public class UtilsFormatTest {

    @Test
    public void countsAbbreviateFromTenThousand() {
        // Below 10000 a count stays plain.
        assertEquals("9999", StringUtils.formatCount(9999));
        // 12345 / 10000 = 1.2345, shown with one decimal as 1.2万; 30000 gives exactly 3, and the
        // ".0" is dropped.
        assertEquals("1.2万", StringUtils.formatCount(12345));
        assertEquals("3万", StringUtils.formatCount(30000));
        // 150000000 / 100000000 = 1.5, so the 亿 unit is used above the 万 one.
        assertEquals("1.5亿", StringUtils.formatCount(150000000L));
        // Passing false turns abbreviation off.
        assertEquals("12345", StringUtils.formatCount(12345, false));
    }

    @Test
    public void durationsShowHoursOnlyWhenNeeded() {
        // 65000 ms is 1 min 5 s; 3601000 ms is 1 h 0 min 1 s, so only the second needs the hours
        // field.
        assertEquals("01:05", StringUtils.formatDuration(65_000));
        assertEquals("01:00:01", StringUtils.formatDuration(3_601_000));
        // A negative duration is shown as zero.
        assertEquals("00:00", StringUtils.formatDuration(-5));
        assertEquals("01:30", StringUtils.formatSeconds(90));
    }

    @Test
    public void numbersAndSizesAndUrls() {
        // Up to two decimals with trailing zeros dropped: 12.0 becomes "12", and 3.456 rounds to
        // "3.46".
        assertEquals("12", FormatUtils.formatNumber(12.0));
        assertEquals("12.5", FormatUtils.formatNumber(12.5));
        assertEquals("3.46", FormatUtils.formatNumber(3.456));
        assertEquals("512B", StringUtils.formatFileSize(512));
        // 1536 / 1024 = 1.5KB; below 1024 the size stays in bytes.
        assertEquals("1.5KB", StringUtils.formatFileSize(1536));
        // 4096 bytes over 2000 ms is 2048 B/s, which is 2.0KB/s.
        assertEquals("2.0KB/s", StringUtils.formatSpeed(4096, 2000));
        // Scheme, host and port are kept and the path dropped; a URL with no host gives "".
        assertEquals("http://a.com:8080", StringUtils.getHostUrl("http://a.com:8080/x/y.m3u8"));
        assertEquals("", StringUtils.getHostUrl("/x/y.m3u8"));
    }

    @Test
    public void relativeDatesByAge() {
        long now = System.currentTimeMillis();
        // Under a minute, and any future time, reads as 刚刚.
        assertEquals("刚刚", RelativeDateFormat.format(now - 10_000));
        assertEquals("刚刚", RelativeDateFormat.format(now + 60_000));
        assertEquals("5分钟前", RelativeDateFormat.format(now - 5 * 60_000));
        assertEquals("3小时前", RelativeDateFormat.format(now - 3 * 3_600_000L));
        // 30 hours back falls on the previous day; 61 days counts as 2 months.
        assertEquals("昨天", RelativeDateFormat.format(now - 30 * 3_600_000L));
        assertEquals("4天前", RelativeDateFormat.format(now - 4 * 86_400_000L));
        assertEquals("2个月前", RelativeDateFormat.format(now - 61 * 86_400_000L));
    }

    @Test
    public void groupByMakesOneGroupPerRunOfEqualNeighbours() {
        // The comparator returns 0 for equal neighbours, and only adjacent equal items share a
        // group.
        List<List<Integer>> groups = CollectionUtil.groupBy(Arrays.asList(1, 1, 2, 3, 3, 3),
                (a, b) -> a - b);
        assertEquals(Arrays.asList(Arrays.asList(1, 1), Arrays.asList(2), Arrays.asList(3, 3, 3)), groups);
        // A null list gives an empty result instead of throwing.
        assertEquals(0, CollectionUtil.groupBy(null, (Integer a, Integer b) -> 0).size());
    }
}
