package app.browser;

import s7.i_2;
import coroutine.context.d_2;

import java.util.List;

/**
 * Each method returns Object. Its result type is set by the continuation's type argument.
 */
public interface TabMinimalDao {
   Object deleteAll(d_2<? super i_2> continuation);

   Object getAll(d_2<? super List<TabMinimal>> continuation);

   Object insertAll(List<TabMinimal> tabs, d_2<? super i_2> continuation);
}
