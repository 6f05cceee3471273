// Stand-in for the bank's direct-connect server: a loopback HTTP server that decrypts and checks what the plug-in
// sends, and answers from stubs/data/bank.json, encrypted the same way.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.ebg.aqap.banks.cmb.ecny.util.MsgPacker;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Answers each POST with HTTP 200 and a Base64, SM4-encrypted JSON reply, unless SM4 fails on the
 * way in or out, which gives 400 with no body. The form's UID, padded with zeros or cut to 16
 * bytes, serves as both the SM2 signer id and the SM4 IV; the key is user.aes_key. Before
 * answering, it checks the SM2 signature over the decrypted text with its sigdat value put back to
 * MsgPacker.SIGDAT. It serves only DCBMDACCEX, from the busmod data, and WALLETBALANCE, from the
 * wallets data. A bad signature, another business code, an unknown wallet or a clientId that
 * differs from the stored one gives ERR0001, the message and an empty body.
 */
public class BankServer {
    private static final Provider BC = new BouncyCastleProvider();
    /** What the bank holds: business modes by business code, and wallets by id. */
    public final JSONObject data;
    private final Properties keys;
    private final HttpServer server;

    public BankServer(int port) throws IOException {
        keys = Host.loginSettings();
        data = JSONObject.parseObject(Files.readString(Paths.get("stubs/data/bank.json")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Listens on the port of the bank address in stubs/data/login.properties. */
    public static void main(String[] args) throws IOException {
        int port = URI.create(Host.loginSettings().getProperty("param.bankurl")).getPort();
        new BankServer(port);
        System.out.println("Bank stand-in listening on 127.0.0.1:" + port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Checks an SM2-with-SM3 signature (Base64) by the holder of the public key (Base64 of an uncompressed point). */
    public static boolean verifySM2(String publicKey, byte[] id, String text, String signature) {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        SM2Signer signer = new SM2Signer();
        signer.init(false, new ParametersWithID(new ECPublicKeyParameters(
                curve.getCurve().decodePoint(Base64.getDecoder().decode(publicKey)), new ECDomainParameters(curve)), id));
        byte[] message = text.getBytes(StandardCharsets.UTF_8);
        signer.update(message, 0, message.length);
        return signer.verifySignature(Base64.getDecoder().decode(signature));
    }

    /** Takes the form UID, FUNCODE, DATA; the user id padded to 16 bytes is the SM2 id and the SM4 IV. */
    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            form.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
        }
        byte[] id = (form.get("UID") + "0000000000000000").substring(0, 16).getBytes(StandardCharsets.UTF_8);
        try {
            String plain = new String(sm4(Cipher.DECRYPT_MODE, id, Base64.getDecoder().decode(form.get("DATA"))),
                    StandardCharsets.UTF_8);
            byte[] answer = Base64.getEncoder().encode(sm4(Cipher.ENCRYPT_MODE, id,
                    answer(form.get("FUNCODE"), id, plain).toJSONString().getBytes(StandardCharsets.UTF_8)));
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        } catch (GeneralSecurityException e) {
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }

    private byte[] sm4(int mode, byte[] iv, byte[] input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("SM4/CBC/PKCS7Padding", BC);
        cipher.init(mode, new SecretKeySpec(keys.getProperty("user.aes_key").getBytes(StandardCharsets.UTF_8), "SM4"),
                new IvParameterSpec(iv));
        return cipher.doFinal(input);
    }

    private JSONObject answer(String funcode, byte[] id, String plain) {
        JSONObject document = JSONObject.parseObject(plain);
        JSONObject asked = document.getJSONObject("request").getJSONObject("body");
        String signature = document.getJSONObject("signature").getString("sigdat");
        JSONObject head = new JSONObject();
        head.put("reqid", document.getJSONObject("request").getJSONObject("head").getString("reqid"));
        head.put("resultcode", "SUC0000");
        JSONObject body = new JSONObject();
        try {
            if (!verifySM2(keys.getProperty("bank.user_public"), id, plain.replace(signature, MsgPacker.SIGDAT),
                    signature)) {
                throw new IllegalArgumentException("签名验证失败");
            } else if ("DCBMDACCEX".equals(funcode)) {
                body.put("ntrtvbftz", busModes(asked.getJSONArray("ntrtvbftx")));
            } else if ("WALLETBALANCE".equals(funcode)) {
                body.put("BDMTRSBAZ1", balances(asked.getJSONArray("BDMTRSBAX1")));
            } else {
                throw new IllegalArgumentException("不支持的业务代码：" + funcode);
            }
        } catch (IllegalArgumentException e) {
            head.put("resultcode", "ERR0001");
            head.put("resultmsg", e.getMessage());
        }
        JSONObject response = new JSONObject();
        response.put("head", head);
        response.put("body", body);
        JSONObject answer = new JSONObject();
        answer.put("response", response);
        return answer;
    }

    private JSONArray busModes(JSONArray asked) {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < asked.size(); i++) {
            String buscod = asked.getJSONObject(i).getString("buscod");
            JSONArray values = data.getJSONObject("busmod").getJSONArray(buscod);
            for (int j = 0; values != null && j < values.size(); j++) {
                JSONObject row = new JSONObject();
                row.put("buscod", buscod);
                row.put("fctval", values.getString(j));
                rows.add(row);
            }
        }
        return rows;
    }

    private JSONArray balances(JSONArray asked) {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < asked.size(); i++) {
            String walletId = asked.getJSONObject(i).getString("walletId");
            JSONObject wallet = data.getJSONObject("wallets").getJSONObject(walletId);
            if (wallet == null) {
                throw new IllegalArgumentException("钱包不存在：" + walletId);
            }
            if (!wallet.getString("clientId").equals(asked.getJSONObject(i).getString("clientId"))) {
                throw new IllegalArgumentException("客户号与钱包不符：" + walletId);
            }
            JSONObject row = new JSONObject();
            row.put("walletId", walletId);
            row.put("updatedBal", wallet.getString("updatedBal"));
            row.put("availableBalance", wallet.getString("availableBalance"));
            rows.add(row);
        }
        return rows;
    }
}
