/*
 * Checks DateUtils.getAgeString on birthday and current-date strings parsed by getStringToDate,
 * with results in years, months and days.
 */
package org.android.study.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilsTest {

    private static String age(String birthday, String now) {
        return DateUtils.getAgeString(DateUtils.getStringToDate(birthday), DateUtils.getStringToDate(now));
    }

    @Test
    public void ageBorrowsTheLengthOfTheMonthBeforeNow() {
        // From 2015-01-20 to 2015-03-10, a whole month reaches 02-20. February's 28 days give 8
        // more to its end, plus 10, so 18 in all; a leap February gives 19.
        assertEquals("1个月18天", age("2015-01-20", "2015-03-10"));  // February of a common year
        assertEquals("1个月19天", age("2016-01-20", "2016-03-10"));  // February of a leap year
        assertEquals("1个月21天", age("2015-11-20", "2016-01-10"));  // December of the year before
        assertEquals("1岁2个月26天", age("2014-11-15", "2016-02-10"));
        assertEquals("1个月1天", age("2015-01-31", "2015-03-01"));  // the birth day is past February's end
        assertEquals("1个月1天", age("2016-01-31", "2016-03-01"));
    }

    @Test
    public void ageOfWholeUnitsBirthDayAndUnborn() {
        assertEquals("2岁", age("2014-03-10", "2016-03-10"));
        assertEquals("1岁3天", age("2014-03-10", "2015-03-13"));
        assertEquals("出生", age("2016-03-10", "2016-03-10"));
        assertEquals("尚未出生", age("2016-03-10", "2016-03-09"));
    }
}
