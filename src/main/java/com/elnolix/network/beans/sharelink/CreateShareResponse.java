package com.elnolix.network.beans.sharelink;

public class CreateShareResponse {
}
