package com.elnolix.network.beans.login;

public class AuthCodeResponse {
}
