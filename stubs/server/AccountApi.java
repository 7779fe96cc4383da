package server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in server: the account paths (user/*, captcha/send).
 * SMS codes (4 digits, one per phone and use: ctype 1 register, 2 login, 3 reset; valid once and
 * for 10 minutes) and the mails with their links go to the server's log instead of being sent.
 * Links: user/confirm?code=... confirms an email account, user/resetPwd?code=... sets a new
 * password (a form when opened, the new password with field "password").
 */
class AccountApi {

    private static final long CODE_LIFE = 10 * 60 * 1000;

    private final StubServer s;
    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** Codes sent (per-server state): "phone#ctype" -> {code, time sent}. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** Mail links not yet followed: code -> user. */
    private final Map<String, Store.User> confirmLinks = new HashMap<>();
    private final Map<String, Store.User> resetLinks = new HashMap<>();

    private AccountApi(StubServer s) {
        this.s = s;
        this.store = s.store;
    }

    static void register(StubServer s) {
        AccountApi a = new AccountApi(s);
        s.on("captcha/send", a::sendCode);
        s.on("user/login", req -> {
            String username = req.get("username");
            String password = req.get("password");
            Store.User u = a.store.find(x -> !username.isEmpty() && (username.equals(x.phone) || username.equalsIgnoreCase(x.email)));
            if (u == null) {
                throw new Refusal("账号不存在");
            }
            if (!u.password.equals(password)) {
                throw new Refusal("密码错误");
            }
            if (!u.confirmed) {
                throw new Refusal("邮箱尚未验证，请先点击注册邮件内的链接完成验证");
            }
            return a.loginBean(u);
        });
        s.on("user/loginCaptcha", req -> {
            Store.User u = a.byPhone(req.get("phone"));
            if (u == null) {
                throw new Refusal("该手机号未注册");
            }
            a.useCode(u.phone, "2", req.get("captcha"));
            return a.loginBean(u);
        });
        s.on("user/register", req -> {
            String phone = req.get("phone");
            String password = checkPassword(req.get("password"));
            synchronized (a.store) {
                if (a.byPhone(phone) != null) {
                    throw new Refusal("该手机号已注册");
                }
                a.useCode(phone, "1", req.get("captcha"));
                Store.User u = a.store.newUser();
                u.phone = phone;
                u.password = password;
                return a.loginBean(u);
            }
        });
        s.on("user/emailreg", req -> {
            String email = req.get("email");
            String password = checkPassword(req.get("password"));
            Store.User u;
            synchronized (a.store) {
                if (a.byEmail(email) != null) {
                    throw new Refusal("该邮箱已注册");
                }
                u = a.store.newUser();
                u.email = email;
                u.password = password;
                u.confirmed = false;
            }
            a.mail(email, "请点击链接完成邮箱验证：", a.confirmLinks, "user/confirm", u);
            return null;
        });
        s.on("user/confirm", req -> {
            Store.User u = a.follow(a.confirmLinks, req.get("code"));
            u.confirmed = true;
            return "邮箱验证成功，请返回应用登录";
        });
        s.on("user/phoneRepwd", req -> {
            Store.User u = a.byPhone(req.get("phone"));
            if (u == null) {
                throw new Refusal("该手机号未注册");
            }
            String password = checkPassword(req.get("password"));
            a.useCode(u.phone, "3", req.get("captcha"));
            u.password = password;
            return null;
        });
        s.on("user/emailRepwd", req -> {
            Store.User u = a.byEmail(req.get("email"));
            if (u == null) {
                throw new Refusal("该邮箱未注册");
            }
            a.mail(u.email, "请点击链接修改密码：", a.resetLinks, "user/resetPwd", u);
            return null;
        });
        s.on("user/resetPwd", req -> {
            String code = req.get("code");
            synchronized (a) {
                if (!a.resetLinks.containsKey(code)) {
                    throw new Refusal("链接无效或已使用");
                }
            }
            if (req.get("password").isEmpty()) {
                String form = "<form method=\"post\">新密码：<input type=\"password\" name=\"password\">"
                        + "<input type=\"submit\" value=\"修改密码\"></form>";
                return new StubServer.Page("text/html; charset=utf-8", form.getBytes(StandardCharsets.UTF_8));
            }
            String password = checkPassword(req.get("password"));
            a.follow(a.resetLinks, code).password = password;
            return "密码已修改，请返回应用登录";
        });
        s.on("user/updatePwd", req -> {
            Store.User u = req.user();
            String oldpwd = req.get("oldpwd");
            String newpwd = req.get("newpwd");
            if (!u.password.equals(oldpwd)) {
                throw new Refusal("旧密码不正确");
            }
            u.password = newpwd;
            return null;
        });
        // 微信：unionid 标识同一用户，没有时用 openid
        s.on("user/loginWeixin", req -> {
            String id = req.get("unionid").isEmpty() ? req.get("openid") : req.get("unionid");
            return a.thirdLogin(id, true, req.get("nickname"), req.get("avatar"));
        });
        // 微博：整份授权资料原样发来，uid 标识用户
        s.on("user/loginWeibo", req -> a.thirdLogin(req.get("uid"), false,
                req.get("screen_name").isEmpty() ? req.get("name") : req.get("screen_name"),
                req.get("profile_image_url")));
    }

    private Object sendCode(Request req) throws Refusal {
        String phone = req.get("phone");
        String ctype = req.get("ctype");
        if (!ctype.matches("[123]")) {
            throw new Refusal("验证码类型不正确");
        }
        boolean registered = byPhone(phone) != null;
        if (ctype.equals("1") && registered) {
            throw new Refusal("该手机号已注册");
        }
        if (!ctype.equals("1") && !registered) {
            throw new Refusal("该手机号未注册");
        }
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (this) {
            codes.put(phone + "#" + ctype, new String[]{code, String.valueOf(System.currentTimeMillis())});
        }
        String use = ctype.equals("1") ? "注册" : ctype.equals("2") ? "登录" : "重置密码";
        store.log("短信 -> " + phone + "：您的验证码是" + code + "（" + use + "），10分钟内有效");
        return null;
    }

    /** Checks the code sent to the phone for that use; a right code is used up. */
    private synchronized void useCode(String phone, String ctype, String captcha) throws Refusal {
        String[] sent = codes.get(phone + "#" + ctype);
        if (sent == null || !sent[0].equals(captcha)
                || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFE) {
            throw new Refusal("验证码错误或已失效");
        }
        codes.remove(phone + "#" + ctype);
    }

    /** Writes the mail with a one-time link (to the log) and keeps the link's code. */
    private void mail(String email, String text, Map<String, Store.User> links, String path, Store.User u) {
        String code = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            links.put(code, u);
        }
        store.log("邮件 -> " + email + "：" + text + s.url() + "/" + path + "?code=" + code);
    }

    private synchronized Store.User follow(Map<String, Store.User> links, String code) throws Refusal {
        Store.User u = links.remove(code);
        if (u == null) {
            throw new Refusal("链接无效或已使用");
        }
        return u;
    }

    /** Finds or makes the account of a WeChat (weixin) or Weibo profile. */
    private JSONObject thirdLogin(String id, boolean weixin, String nickname, String avatar) throws Refusal {
        if (id.isEmpty()) {
            throw new Refusal("授权信息不完整，请重新授权");
        }
        synchronized (store) {
            Store.User u = store.find(x -> id.equals(weixin ? x.weixin : x.weibo));
            if (u == null) {
                u = store.newUser();
                if (weixin) {
                    u.weixin = id;
                } else {
                    u.weibo = id;
                }
                u.nickname = nickname;
                u.avatar = avatar;
            }
            return loginBean(u);
        }
    }

    private JSONObject loginBean(Store.User u) {
        JSONObject bean = new JSONObject(true);
        bean.put("token", store.login(u));
        bean.put("im_user", "u" + u.id);
        bean.put("im_token", u.imToken);
        return bean;
    }

    private static String checkPassword(String password) throws Refusal {
        if (password.length() < 6 || password.length() > 20) {
            throw new Refusal("密码长度为6-20位");
        }
        return password;
    }

    private Store.User byPhone(String phone) {
        return store.find(x -> !phone.isEmpty() && phone.equals(x.phone));
    }

    private Store.User byEmail(String email) {
        return store.find(x -> !email.isEmpty() && email.equalsIgnoreCase(x.email));
    }
}
