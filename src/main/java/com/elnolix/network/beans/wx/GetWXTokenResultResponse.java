package com.elnolix.network.beans.wx;

public class GetWXTokenResultResponse {
}
