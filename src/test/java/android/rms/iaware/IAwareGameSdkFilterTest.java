/*
 * Checks that checkMsg answers false for a package name and a scene message.
 */
package android.rms.iaware;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class IAwareGameSdkFilterTest {
	@Test
	public void checkMsgAnswersFalse() {
		assertFalse(IAwareGameSdkFilter.checkMsg("com.netease.frxyna", "{\"scene\":1}"));
	}
}
