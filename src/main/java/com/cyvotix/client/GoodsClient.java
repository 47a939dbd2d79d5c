package com.cyvotix.client;

public class GoodsClient extends BaseClient {



}
