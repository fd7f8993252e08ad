package com.alderia.sdkgroovidi.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alderia.sdkgroovidi.main.Zenvinex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.GeneralSecurityException;

@RunWith(RobolectricTestRunner.class)
public class AESCryptTest {

    @Test
    public void aTextComesBackOnlyWithItsKey() throws Exception {
        String secret = AESCrypt.encrypt("key one", "{\"userId\":\"4154\"}");
        assertNotEquals("{\"userId\":\"4154\"}", secret);
        assertEquals("{\"userId\":\"4154\"}", AESCrypt.decrypt("key one", secret));
        try {
            AESCrypt.decrypt("key two", secret);
            fail("a wrong key decrypted");
        } catch (GeneralSecurityException expected) {
        }
        try {
            AESCrypt.decrypt("key one", "not base64 !");
            fail("text that is not Base64 decrypted");
        } catch (GeneralSecurityException expected) {
        }
    }

    @Test
    public void theUrlParameterIsUrlSafeAndDecrypts() throws Exception {
        String parameter = Zenvinex.obtainUrlParam("com.test.zenvinex.app");
        assertTrue(parameter, parameter.matches("[A-Za-z0-9_.-]+"));
        assertEquals("com.test.zenvinex.app\u0005\u0005\u0005\u0005\u0005",
                Zenvinex.decrypt(Zenvinex.PUBLIC_KEY, Zenvinex.decodeUrlCharacters(parameter)));
    }
}
