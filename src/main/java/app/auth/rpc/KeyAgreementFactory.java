/*
 * Creates a javax.crypto KeyAgreement for an algorithm name. It uses the default provider lookup
 * when provider is null and the given provider otherwise. An unknown algorithm throws a
 * GeneralSecurityException.
 */
package app.auth.rpc;

import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.crypto.KeyAgreement;

public final class KeyAgreementFactory implements KeyAgreementProvider {
   @Override
   public final Object create(String algorithm, Provider provider) throws GeneralSecurityException {
      return provider == null ? KeyAgreement.getInstance(algorithm) : KeyAgreement.getInstance(algorithm, provider);
   }
}
