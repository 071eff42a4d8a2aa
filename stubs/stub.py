#!/usr/bin/env python3
"""Stand-in for the open platform's server (open API and SDK home page) and for the school's CAS
sign-in (a plain stand-in: no password, the user is named in the login URL), not the real ones.

HTTPS on localhost with the self-signed certificate in localhost.pem; tokens and tickets live in memory.
Usage: stub.py [port, default 8443, 0 for a free one] [app_id] [app_secret] [seconds an access_token lasts, default 7200]
It prints the port it listens on, then serves until killed.
"""
import json
import secrets
import ssl
import sys
import time
from html import escape
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlsplit

ARGS = sys.argv[1:] + [None] * 4
PORT = int(ARGS[0] or 8443)
APP_ID, APP_SECRET = ARGS[1] or "heu-app", ARGS[2] or "heu-secret"
EXPIRES = int(ARGS[3] or 7200)
access_tokens = {}  # access_token -> time it expires
user_tokens = {}  # auth-login token -> user name
tickets = {}  # CAS ticket -> (service, user name)
CAS = '<cas:serviceResponse xmlns:cas="http://www.yale.edu/tp/cas">{}</cas:serviceResponse>'


def count(items, ok):
    """The sync rule for timetables: data {success, failed} as counts."""
    success = sum(1 for item in items if ok(item))
    return {"success": success, "failed": len(items) - success}


class Handler(BaseHTTPRequestHandler):
    def send(self, body, content_type="application/json; charset=utf-8"):
        data = body.encode()
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def reply(self, status, msg, data=None):
        self.send(json.dumps({"status": status, "msg": msg, "data": data}))

    def do_POST(self):
        url = urlsplit(self.path)
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or "{}")
        if url.path == "/openapi/oauth/authorize":
            if body.get("app_id") != APP_ID or body.get("app_secret") != APP_SECRET:
                return self.reply(1001, "wrong app_id or app_secret")
            token = secrets.token_hex(16)
            access_tokens[token] = time.time() + EXPIRES
            return self.reply(0, "ok", {"access_token": token, "expires": EXPIRES})
        if access_tokens.get(parse_qs(url.query).get("access_token", [""])[0], 0) <= time.time():
            return self.reply(401, "access_token expired")
        if url.path == "/openapi/v1/server/sync-users":
            users = body.get("users") or []
            failed = [dict(user, err_msg="username and ic_card are required")
                      for user in users if not user.get("username") or not user.get("ic_card")]
            return self.reply(0, "ok", {"success": len(users) - len(failed), "failed": failed})
        if url.path == "/openapi/v1/server/sync-timetables":
            return self.reply(0, "ok", count(body.get("timetables") or [], lambda t: t.get("sn") and t.get("class")
                              and t.get("section_start") is not None and t.get("section_end") is not None
                              and t["section_start"] <= t["section_end"]))
        if url.path == "/openapi/v1/server/sync-timetables-by-time":
            # times of one format, so they compare as strings
            return self.reply(0, "ok", count(body.get("timetables") or [], lambda t: t.get("sn") and t.get("class")
                              and (t.get("start_time") or "") < (t.get("end_time") or "")))
        if url.path == "/openapi/v1/user/auth-login":
            if body.get("auth_key") != "username" or not body.get("value"):
                return self.reply(1002, "unknown auth_key or empty value")
            token = secrets.token_hex(16)
            user_tokens[token] = body["value"]
            return self.reply(0, "ok", {"token": token})
        self.send_error(404)

    def do_GET(self):
        url = urlsplit(self.path)
        query = {key: values[0] for key, values in parse_qs(url.query).items()}
        if url.path == "/sdk/":
            user = user_tokens.get(query.get("token"))
            page = f"SDK home page of {escape(user)}" if user else "unknown token"
            return self.send(f"<html><body>{page}</body></html>", "text/html; charset=utf-8")
        if url.path == "/cas/login":
            service, ticket = query.get("service", ""), "ST-" + secrets.token_hex(16)
            tickets[ticket] = (service, query.get("username", ""))
            self.send_response(302)
            self.send_header("Location", service + ("&" if "?" in service else "?") + "ticket=" + ticket)
            return self.end_headers()
        if url.path == "/cas/serviceValidate":
            service, user = tickets.pop(query.get("ticket"), (None, None))  # each ticket once
            if service is not None and service == query.get("service"):
                result = f"<cas:authenticationSuccess><cas:user>{escape(user)}</cas:user></cas:authenticationSuccess>"
            else:
                result = (f'<cas:authenticationFailure code="INVALID_TICKET">ticket {escape(str(query.get("ticket")))}'
                          " not recognized</cas:authenticationFailure>")
            return self.send(CAS.format(result), "application/xml; charset=utf-8")
        self.send_error(404)


server = ThreadingHTTPServer(("localhost", PORT), Handler)
context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
context.load_cert_chain(Path(__file__).with_name("localhost.pem"))
server.socket = context.wrap_socket(server.socket, server_side=True)
print(server.server_address[1], flush=True)
server.serve_forever()
