package com.briterio.identityprovider;

import static org.junit.Assert.assertNull;

import com.briterio.dataconnector.DataConnector;
import com.briterio.dataconnector.DataConnectorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.jvm.JvmClassMappingKt;

/**
 * The identity providers and data connectors that the app loaded at its start, looked up by class.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderLookupTest {

    @Test
    public void aClassThatIsNotLoadedGivesNull() {
        assertNull(IdentityProviderManager.Companion.get(JvmClassMappingKt.getKotlinClass(IdentityProvider.class)));
        assertNull(DataConnectorManager.Companion.get(JvmClassMappingKt.getKotlinClass(DataConnector.class)));
    }
}
