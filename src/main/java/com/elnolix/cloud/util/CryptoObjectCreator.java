package com.elnolix.cloud.util;

/**
 * Made by FingerprintUtil before each authentication, which then runs without a crypto object,
 * so there is nothing to create.
 */
public class CryptoObjectCreator {
}
