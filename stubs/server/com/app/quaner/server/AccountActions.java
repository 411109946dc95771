package com.app.quaner.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/** The backend stand-in's actions of the account jobs (register, log in, codes, passwords, removal), with their state */
public class AccountActions {

    /** Answer code of a wrong password at login: the app then offers to recover the password */
    public static final String WRONG_PASSWORD = "512";

    /** Purposes of SMS codes, as the app's ValidCodeType sends them */
    static final String LOGIN = "Login";
    static final String GETPWD = "GetPwd";
    static final String PASSAUTH = "PassAuth";
    static final String REMOVEUSER = "RemoveUser";

    /** How long an SMS code stays valid */
    public volatile long codeLifetimeMillis = 5 * 60 * 1000;

    /** One SMS code sent to a phone for a purpose */
    private static final class Code {
        final String value;
        final long sentAt;

        Code(String value, long sentAt) {
            this.value = value;
            this.sentAt = sentAt;
        }
    }

    private static final String CAPTCHA_CHARS = "2345678ABCDEFHKMNPRTUXY";

    private final BackendServer server;
    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** the last code sent, by phone + "/" + purpose; a new one replaces it, use spends it */
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    /** the codes texted to each phone in order, whatever their purpose (the SMS the user reads) */
    private final Map<String, List<String>> sms = new ConcurrentHashMap<>();
    private volatile String lastCaptcha;

    AccountActions(BackendServer server) {
        this.server = server;
        this.store = server.store;

        // 验证码：注册用的只发给还没注册的号码，其他用途（开通钱包等）发给已注册的号码
        server.action("getValidShortCode", false, call -> {
            String mobile = call.need("mobile");
            String purpose = purpose(call, LOGIN);
            if (LOGIN.equals(purpose) && userByMobile(mobile) != null) {
                throw new BackendServer.ApiException("该手机号已注册，请直接登录");
            }
            send(mobile, purpose);
            return null;
        });

        // 获取验证码：找回密码、注销账号发给已注册的号码；PassAuth 核对短信验证码并把用户标为已验证
        server.action("getValidShortCodeNew", false, call -> {
            String mobile = call.need("mobile");
            String purpose = purpose(call, GETPWD);
            Map<String, Object> user = userByMobile(mobile);
            if (user == null) {
                throw new BackendServer.ApiException("该手机号未注册");
            }
            if (PASSAUTH.equals(purpose)) {
                // the screen sent the SMS with GetPwd and confirms it with PassAuth
                spend(mobile, GETPWD, call.need("code"));
                user.put("auth", "1");
            } else {
                send(mobile, purpose);
            }
            return null;
        });

        // 图形验证码：随机文字和它的 PNG 图片（base64）
        server.action("getCaptchaCode", false, call -> {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                text.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
            }
            lastCaptcha = text.toString();
            Map<String, Object> captcha = new LinkedHashMap<>();
            captcha.put("code", lastCaptcha);
            captcha.put("img", "data:image/png;base64," + Base64.getEncoder().encodeToString(captchaPng(lastCaptcha)));
            return Collections.singletonList(captcha);
        });

        // 注册：手机号 + 短信验证码 + 密码
        server.action("registerSystem", false, call -> {
            String mobile = call.need("username");
            String password = call.need("password");
            String code = call.need("code");
            if (userByMobile(mobile) != null) {
                throw new BackendServer.ApiException("该手机号已注册，请直接登录");
            }
            spend(mobile, LOGIN, code);
            Map<String, Object> user = store.addUser(mobile, password);
            user.put("auth", "0");
            return Collections.singletonList(loginAnswer(user));
        });

        // 登录：手机号 + 密码；密码错误答 512
        server.action("loginSystem", false, call -> {
            String mobile = call.need("username");
            String password = call.need("password");
            Map<String, Object> user = userByMobile(mobile);
            if (user == null) {
                throw new BackendServer.ApiException("该手机号未注册");
            }
            if (!password.equals(user.get("password"))) {
                throw new BackendServer.ApiException(WRONG_PASSWORD, "密码错误");
            }
            return Collections.singletonList(loginAnswer(user));
        });

        // 找回密码：手机号 + 短信验证码（GetPwd）+ 新密码；旧的会话都结束
        server.action("getBackPwd", false, call -> {
            String mobile = call.need("mobile");
            String password = call.need("password");
            String code = call.need("code");
            Map<String, Object> user = userByMobile(mobile);
            if (user == null) {
                throw new BackendServer.ApiException("该手机号未注册");
            }
            spend(mobile, GETPWD, code);
            user.put("password", password);
            server.logout((String) user.get("id"));
            return null;
        });

        // 修改密码：原密码 + 新密码；改后须重新登录
        server.action("updateUserPass", true, call -> {
            Map<String, Object> user = store.user(call.userId);
            String oldpass = call.need("oldpass");
            String newpass = call.need("newpass");
            if (!oldpass.equals(user.get("password"))) {
                throw new BackendServer.ApiException("原密码错误");
            }
            user.put("password", newpass);
            server.logout(call.userId);
            return null;
        });

        // 注销账号：手机号 + 短信验证码（RemoveUser）
        server.action("RemoveUser", false, call -> {
            String mobile = call.need("mobile");
            String code = call.need("code");
            Map<String, Object> user = userByMobile(mobile);
            if (user == null) {
                throw new BackendServer.ApiException("该手机号未注册");
            }
            spend(mobile, REMOVEUSER, code);
            String id = (String) user.get("id");
            store.users.remove(id);
            server.logout(id);
            return null;
        });
    }

    /** The codes texted to the phone so far, oldest first */
    public List<String> smsTo(String mobile) {
        List<String> codes = sms.get(mobile);
        return codes == null ? Collections.emptyList() : new ArrayList<>(codes);
    }

    /** The code last texted to the phone (any purpose), or null */
    public String lastSms(String mobile) {
        List<String> codes = smsTo(mobile);
        return codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    /** The text of the last captcha handed out, or null */
    public String lastCaptcha() {
        return lastCaptcha;
    }

    /** The user with this mobile, or null */
    public Map<String, Object> userByMobile(String mobile) {
        return store.userByMobile(mobile);
    }

    private static String purpose(BackendServer.Call call, String otherwise) {
        String type = call.str("type");
        return type == null || type.isEmpty() ? otherwise : type;
    }

    /** Makes a new code for the phone and purpose, replacing the one before; the SMS gateway is a line on stdout */
    private void send(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "/" + purpose, new Code(code, System.currentTimeMillis()));
        sms.computeIfAbsent(mobile, m -> new CopyOnWriteArrayList<>()).add(code);
        System.out.println("SMS to " + mobile + ": " + code);
    }

    /** Checks the code sent to the phone for the purpose and spends it */
    private void spend(String mobile, String purpose, String code) throws BackendServer.ApiException {
        String key = mobile + "/" + purpose;
        Code sent = codes.get(key);
        if (sent == null) {
            throw new BackendServer.ApiException("请先获取验证码");
        }
        if (System.currentTimeMillis() - sent.sentAt > codeLifetimeMillis) {
            codes.remove(key, sent);
            throw new BackendServer.ApiException("验证码已过期，请重新获取");
        }
        if (!sent.value.equals(code.trim())) {
            throw new BackendServer.ApiException("验证码错误");
        }
        codes.remove(key, sent);
    }

    /** What login and registration answer: the user's view, a new session and the user row the app keeps */
    private Map<String, Object> loginAnswer(Map<String, Object> user) {
        Map<String, Object> answer = store.view(user);
        answer.put("sessionId", server.login((String) user.get("id")));
        answer.put("userBean", store.userRow(user));
        return answer;
    }

    // ------------------------------------------------------------------ captcha image

    /** 5×7 glyphs of the captcha characters, rows top to bottom */
    private static final Map<Character, String[]> GLYPHS = new LinkedHashMap<>();

    static {
        glyph('2', "01110", "10001", "00001", "00110", "01000", "10000", "11111");
        glyph('3', "11110", "00001", "00001", "01110", "00001", "00001", "11110");
        glyph('4', "00010", "00110", "01010", "10010", "11111", "00010", "00010");
        glyph('5', "11111", "10000", "11110", "00001", "00001", "10001", "01110");
        glyph('6', "00110", "01000", "10000", "11110", "10001", "10001", "01110");
        glyph('7', "11111", "00001", "00010", "00100", "01000", "01000", "01000");
        glyph('8', "01110", "10001", "10001", "01110", "10001", "10001", "01110");
        glyph('A', "01110", "10001", "10001", "11111", "10001", "10001", "10001");
        glyph('B', "11110", "10001", "10001", "11110", "10001", "10001", "11110");
        glyph('C', "01110", "10001", "10000", "10000", "10000", "10001", "01110");
        glyph('D', "11100", "10010", "10001", "10001", "10001", "10010", "11100");
        glyph('E', "11111", "10000", "10000", "11110", "10000", "10000", "11111");
        glyph('F', "11111", "10000", "10000", "11110", "10000", "10000", "10000");
        glyph('H', "10001", "10001", "10001", "11111", "10001", "10001", "10001");
        glyph('K', "10001", "10010", "10100", "11000", "10100", "10010", "10001");
        glyph('M', "10001", "11011", "10101", "10101", "10001", "10001", "10001");
        glyph('N', "10001", "11001", "10101", "10011", "10001", "10001", "10001");
        glyph('P', "11110", "10001", "10001", "11110", "10000", "10000", "10000");
        glyph('R', "11110", "10001", "10001", "11110", "10100", "10010", "10001");
        glyph('T', "11111", "00100", "00100", "00100", "00100", "00100", "00100");
        glyph('U', "10001", "10001", "10001", "10001", "10001", "10001", "01110");
        glyph('X', "10001", "10001", "01010", "00100", "01010", "10001", "10001");
        glyph('Y', "10001", "10001", "01010", "00100", "00100", "00100", "00100");
    }

    private static void glyph(char c, String... rows) {
        GLYPHS.put(c, rows);
    }

    /** Draws the text as a 120×45 PNG: scaled glyphs at random heights over speckle noise */
    private byte[] captchaPng(String text) {
        int w = 120, h = 45, scale = 4;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, random.nextInt(12) == 0 ? 0xB0B0B0 : 0xF2F2F2);
            }
        }
        for (int i = 0; i < text.length(); i++) {
            String[] rows = GLYPHS.get(text.charAt(i));
            int color = 0x203080 + random.nextInt(0x60) * 0x10101;
            int left = 8 + i * 27 + random.nextInt(4);
            int top = 4 + random.nextInt(10);
            for (int r = 0; r < rows.length; r++) {
                for (int c = 0; c < rows[r].length(); c++) {
                    if (rows[r].charAt(c) == '1') {
                        for (int dy = 0; dy < scale; dy++) {
                            for (int dx = 0; dx < scale; dx++) {
                                image.setRGB(left + c * scale + dx, top + r * scale + dy, color);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
