package app.auth.rpc;

import java.security.GeneralSecurityException;
import java.security.Provider;

/**
 * Creates a key agreement for an algorithm, from the given provider or the platform's.
 */
public interface KeyAgreementProvider {
    Object create(String algorithm, Provider provider) throws GeneralSecurityException;
}
